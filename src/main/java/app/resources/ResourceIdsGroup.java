/*
 * Two named int constants, inlined wherever other code reads them.
 */
package app.resources;

public final class ResourceIdsGroup {
    public static final int first = 2131427330;
    public static final int second = 2131427353;
}
