/*
 * Single-method interface reporting whether the implementing object is active.
 */
package model;

public interface Toggleable {
    boolean isActive();
}
