package net.bridetra.mvndiequipment;

import org.bukkit.inventory.EquipmentSlot;

/**A ArmorType defines which type of protection slot an armor is to be applied: helmet, chest, legs or boots.<br>
	Static function converts an ArmorType into an EquipmentSlot.
*/
public enum ArmorType {

	HELM,
	CHEST,
	LEGS,
	BOOTS;
	
	public static EquipmentSlot getSlot(ArmorType at){
		// A null argument throws NullPointerException in the switch.
		switch (at){
		case HELM:
			return EquipmentSlot.HEAD;
		case CHEST:
			return EquipmentSlot.CHEST;
		case LEGS:
			return EquipmentSlot.LEGS;
		case BOOTS:
			return EquipmentSlot.FEET;
		}
		// This is reached only for a constant that has no case above.
		return null;
	}
}
