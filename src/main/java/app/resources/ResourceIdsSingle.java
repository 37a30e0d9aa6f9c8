/*
 * One named int constant, inlined as a compile-time value wherever read.
 */
package app.resources;

public final class ResourceIdsSingle {
    public static final int single = 2131755013;
}
