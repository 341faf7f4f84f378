/*
 * Pairs an item variation's id, display name and cmd, copied from the given variation, with an
 * extra throw cmd value.
 */
package net.bridetra.mvndiequipment;

public final class ThrownWeaponVariation extends ItemVariation {
    int throwCmd;

    public ThrownWeaponVariation(ItemVariation variation, int throwCmd) {
        this.id = variation.id;
        this.displayName = variation.displayName;
        this.cmd = variation.cmd;
        this.throwCmd = throwCmd;
    }

    public int getThrowCmd() {
        return throwCmd;
    }
}
