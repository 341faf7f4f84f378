/*
 * Lists the three size classes a Shield can hold in its shieldType field.
 */
package net.bridetra.mvndiequipment;

public enum ShieldType {
    SMALL,
    STANDARD,
    GREAT
}
