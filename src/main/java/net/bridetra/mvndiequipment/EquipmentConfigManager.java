package net.bridetra.mvndiequipment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class EquipmentConfigManager {

    /**
     * Registers every entry of the equipment file with ItemManager. Top-level keys pick the kind.
     * "armor"/"armour" and "shields" have a folder level that names the armor or shield type.
     * "weapons" has a folder level that is resolved to a WeaponType. "items" lists its entries
     * directly.
     */
    protected void loadEquipmentConfig(FileConfiguration cfg) {
        Set<String> equipmentCategories = cfg.getKeys(false);
        // Categories and entries are walked with parallel streams, so ItemManager.addItem runs on
        // several threads at once and in no fixed order. An exception thrown by any creator
        // propagates out of this method.
        equipmentCategories.parallelStream().forEach((category) -> {
            switch (category) {
                case "armor":
                // Both spellings share one branch. Top-level keys that match no case are ignored.
                case "armour": {
                    // Each category and each entry under it must be a section. Otherwise
                    // getConfigurationSection returns null and the following call throws.
                    Set<String> armorCategories = cfg.getConfigurationSection(category).getKeys(false);
                    armorCategories.parallelStream().forEach((armorCategory) -> {
                        Set<String> armorSet = cfg.getConfigurationSection(category + "." + armorCategory).getKeys(false);
                        String armorCategoryPath = category + "." + armorCategory + ".";
                        armorSet.parallelStream().forEach((armorKey) -> {
                            ConfigurationSection armorCfg = cfg.getConfigurationSection(armorCategoryPath + armorKey);
                            ItemManager.addItem(createArmor(armorCfg, armorCategory));
                        });
                    });
                    break;
                }

                case "items": {
                    Set<String> itemSet = cfg.getConfigurationSection(category).getKeys(false);
                    itemSet.parallelStream().forEach((itemKey) -> {
                        ConfigurationSection itemCfg = cfg.getConfigurationSection(category + "." + itemKey);
                        ItemManager.addItem(createItem(itemCfg));
                    });
                    break;
                }

                case "shields": {
                    Set<String> shieldCategories = cfg.getConfigurationSection(category).getKeys(false);
                    shieldCategories.parallelStream().forEach((shieldCategory) -> {
                        Set<String> shieldSet = cfg.getConfigurationSection(category + "." + shieldCategory).getKeys(false);
                        String shieldCategoryPath = category + "." + shieldCategory + ".";
                        shieldSet.parallelStream().forEach((shieldKey) -> {
                            ConfigurationSection shieldCfg = cfg.getConfigurationSection(shieldCategoryPath + shieldKey);
                            ItemManager.addItem(createShield(shieldCfg, shieldCategory));
                        });
                    });
                    break;
                }

                case "weapons": {
                    Set<String> weaponCategories = cfg.getConfigurationSection(category).getKeys(false);
                    weaponCategories.parallelStream().forEach((weaponCategory) -> {
                        // Get the weapon's WeaponType and EquipmentType
                        WeaponType weaponType = WeaponType.getWeaponTypeFromConfig(weaponCategory);
                        EquipmentType equipmentType = EquipmentType.fromWeaponType(weaponType);
                        Set<String> weaponSet = cfg.getConfigurationSection(category + "." + weaponCategory).getKeys(false);
                        String weaponCategoryPath = category + "." + weaponCategory + ".";
                        weaponSet.parallelStream().forEach((weaponKey) -> {
                            ConfigurationSection weaponCfg = cfg.getConfigurationSection(weaponCategoryPath + weaponKey);
                            // The arrow form means exactly one branch runs per entry. A category
                            // whose EquipmentType matches none of these adds nothing.
                            switch (equipmentType) {
                                case WEAPON -> ItemManager.addItem(createWeapon(weaponCfg, weaponType));
                                case MELEE_WEAPON -> {
                                    // Only the presence of the key is tested. An entry with both
                                    // "throwable" and "couchable" becomes a thrown weapon, and its
                                    // couch settings are never read.
                                    if (weaponCfg.contains("throwable")) {
                                        ItemManager.addItem(createThrownWeapon(weaponCfg, weaponType));
                                    }
                                    else if (weaponCfg.contains("couchable")) {
                                        ItemManager.addItem(createCavalryWeapon(weaponCfg, weaponType));
                                    }
                                    else {
                                        ItemManager.addItem(createMeleeWeapon(weaponCfg, weaponType));
                                    }
                                }
                                case RANGED_WEAPON -> {
                                    // Only BOW and CROSSBOW are built here. Any other ranged
                                    // WeaponType in this category adds no item.
                                    switch (weaponType) {
                                        // Vanilla ranged weapons
                                        case BOW, CROSSBOW -> ItemManager.addItem(createRangedWeapon(weaponCfg, weaponType));
                                    }
                                }
                                // The firearm and ammo creators fix their own WeaponType, so the
                                // weaponType derived from the category name is not passed on.
                                case FIREARM -> ItemManager.addItem(createFirearm(weaponCfg));
                                case AMMO -> ItemManager.addItem(createAmmo(weaponCfg));
                                default -> {}
                            }
                        });
                    });
                    break;
                }

                default:
                    break;
            }
        });
        
    }

    /**
     * Creates an {@link Armor} object from a {@link ConfigurationSection}.
     * 
     * @param cfg A {@link ConfigurationSection} representing an {@link Armor} object.
     * @param armorCategory The folder in which this {@link Armor} is in.
     *     This is used to determine the {@link ArmorType} of the resulting {@link Armor}.
     * @return A new {@link Armor} object based on the provided {@code cfg}.
     */
    private static Armor createArmor(ConfigurationSection cfg, String armorCategory) {
        ArmorType armorType = null;
        // An unrecognised folder name leaves armorType null.
        switch (armorCategory) {
            case "boots" -> armorType = ArmorType.BOOTS;
            case "chest" -> armorType = ArmorType.CHEST;
            case "helm" -> armorType = ArmorType.HELM;
            case "legs" -> armorType = ArmorType.LEGS;
            default -> {}
        }
        boolean drown = cfg.getBoolean("drown");
        ConfigurationSection colorsCfg = cfg.getConfigurationSection("colors");
        HashMap<DyeColor, Color> dyeColorMap = createArmorDyeColorMap(colorsCfg);
        Color defaultColor = getDefaultArmorColor(cfg);
        double physDef = cfg.getDouble("phys_def");
        double slashDef = cfg.getDouble("slash_def");
        double staminaRegenPenalty = cfg.getDouble("stamina_regen_penalty");
        double strikeDef = cfg.getDouble("strike_def");
        double thrustDef = cfg.getDouble("thrust_def");
        double bulletDeflectChance = cfg.getDouble("bullet_deflect_chance");
        // The constructor takes staminaRegenPenalty before slashDef, which differs from the order
        // the values are read above.
        Armor armor = new Armor(createItem(cfg), armorType, drown, defaultColor, physDef, staminaRegenPenalty, slashDef, strikeDef, thrustDef, dyeColorMap, bulletDeflectChance);
        armor.type = EquipmentType.ARMOR;
        // Parse and store armor variants
        if (cfg.contains("variations")) {
            ConfigurationSection variationCfg = cfg.getConfigurationSection("variations");
            Set<String> variationSet = variationCfg.getKeys(false);
            for (String variantKey: variationSet) {
                ConfigurationSection variantCfg = variationCfg.getConfigurationSection(variantKey);
                // Color and dye map come only from the variant's own section. A variant without
                // "color" or "colors.default" is black, and one without "colors" gets an empty dye
                // map, not the parent's values.
                defaultColor = getDefaultArmorColor(variantCfg);
                // Finds dye colors if present (for dyeable armor)
                colorsCfg = variantCfg.getConfigurationSection("colors");
                dyeColorMap = createArmorDyeColorMap(colorsCfg);
                // Store variant as an ArmorVariation in the variation map of the main Armor
                ArmorVariation variant = new ArmorVariation(armor.variations.get(variantCfg.getString("id")));
                variant.color = defaultColor;
                variant.dyeColorMap = dyeColorMap;
                armor.putVariant(variant.id, variant);
            }
        }
        return armor;
    }
    /**
     * Helper method for {@link #createArmor(ConfigurationSection, String)} to get default color of any armor
     * 
     * @param cfg {@link ConfigurationSection} of the {@link Armor} or the
     *        {@link ArmorVariation} in question.
     * @return RGB color as a {@link Color} object
     */
    private static Color getDefaultArmorColor(ConfigurationSection cfg) {
        // A "color" list wins over "colors.default" when both exist.
        String defaultColorKey = cfg.contains("color") ? "color" : "colors.default";
        // A missing key yields an empty list.
        List<Integer> color = cfg.getIntegerList(defaultColorKey);
        // Default to black when no color is specified
        if (color.isEmpty()) {
            return Color.BLACK;
        }
        // The list needs at least three entries. Extra entries are ignored, and fewer than three
        // throw IndexOutOfBoundsException. Each component must be 0 to 255; for example, [200, 40,
        // 40] gives Color.fromRGB(200, 40, 40).
        return Color.fromRGB(color.get(0), color.get(1), color.get(2));
    }

    /**
     * Helper method for {@link #createArmor(ConfigurationSection, String)} to get dye colors if the {@link Armor} in question is dyeable.
     * @param cfg {@link ConfigurationSection} containing the information of the colors
     *        this {@link Armor} can be dyed in.
     * @return {@link HashMap} of available dye colors for dyeable {@link Armor}
     */
    private static HashMap<DyeColor, Color> createArmorDyeColorMap(ConfigurationSection cfg) {
        HashMap<DyeColor, Color> dyeColorMap = new HashMap<>();
        // If this armor isn't dyeable, leave the map blank.
        if (cfg == null) {
            return dyeColorMap;
        }
        // Parse and store colors
        Set<String> colorSet = cfg.getKeys(false);
        for (String colorKey: colorSet) {
            List<Integer> colorArr = cfg.getIntegerList(colorKey);
            try {
                // Keys are uppercased to match DyeColor names, so "light_blue" maps to LIGHT_BLUE.
                DyeColor dye = DyeColor.valueOf(colorKey.toUpperCase());
                // Color.fromRGB also throws IllegalArgumentException for components outside 0 to
                // 255, so such entries land in the same warning. A list shorter than three entries
                // throws IndexOutOfBoundsException, which is not caught here.
                Color color = Color.fromRGB(colorArr.get(0), colorArr.get(1), colorArr.get(2));
                dyeColorMap.put(dye, color);
            } catch (IllegalArgumentException ex) {
                // "default" is a color, but not one of the available dye colors, so skip
                if (colorKey.equals("default")) {
                    // DyeColor.valueOf fails before any RGB values are read, so "default" is
                    // skipped without a warning.
                    continue;
                }
                EquipmentMain.getInstance().warn("Invalid color: " + colorKey + " for " + cfg.getCurrentPath());
            }
        }
        return dyeColorMap;
    }

    /**
     * Creates an {@link Item} object from a {@link ConfigurationSection}.
     * 
     * @param cfg A {@link ConfigurationSection} representing an 
     *            {@link Item} object.
     * @return A new {@link Item} based on the provided {@code cfg}.
     */
    private static Item createItem(ConfigurationSection cfg) {
        // Missing numeric keys read as 0.
        double weight = cfg.getDouble("weight");
        int cmd = cfg.getInt("cmd");
        int durability = cfg.getInt("durability");
        String id = cfg.getString("id");
        String displayName = cfg.getString("display_name");
        Item item = new Item(id, displayName, cmd, durability, weight);
        item.type = EquipmentType.ITEM;
        // Parse and store item variants
        if (cfg.contains("variations")) {
            ConfigurationSection variationCfg = cfg.getConfigurationSection("variations");
            Set<String> variationSet = variationCfg.getKeys(false);
            for (String variantKey: variationSet) {
                // Each variant is stored under its "id" value, not its section key.
                ItemVariation variant = createItemVariation(variationCfg.getConfigurationSection(variantKey));
                item.putVariant(variant.id, variant);
            }
        }

        // Get item material
        try {
            // A missing "material" makes getString return null, and that NullPointerException is
            // caught as well, so a missing name and an unknown name both give AIR. Shields, ammo,
            // melee and ranged weapons overwrite this material afterwards; armor and plain weapons
            // keep it.
            item.material = Material.valueOf(cfg.getString("material").toUpperCase());
        } catch (Exception ex) {
            // Default material in case of invalid entry in config
            item.material = Material.AIR;
        }
        return item;
    }

    /**
     * Helper method for {@link #createItem(ConfigurationSection)} to get possible variations
     * of {@link Item}s.
     * 
     * @param cfg {@link ConfigurationSection} of a type of {@link Item}s
     *        that has possible variations.
     * @return An {@link ItemVariation} based on {@code cfg}.
     */
    private static ItemVariation createItemVariation(ConfigurationSection cfg) {
        int cmd = cfg.getInt("cmd");
        String id = cfg.getString("id");
        String displayName = cfg.getString("display_name");
        return new ItemVariation(id, cmd, displayName);
    }

    /**
     * Creates a {@link Shield} from a {@link ConfigurationSection}.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link Shield}.
     * @param shieldCategory The folder in which this {@link Shield} is in.
     *     This is used to determine the {@link ShieldType} of the resulting
     *     {@link Shield}. 
     * @return A new instance of {@link Shield} according to the values in {@code cfg}.
     */
    private static Shield createShield(ConfigurationSection cfg, String shieldCategory) {
        double stability = cfg.getDouble("stability");
        double damageReduction = cfg.getDouble("damage_reduction");
        double bulletBlockChance = cfg.getDouble("bullet_block_chance");
        // deflection_level is required. A missing value throws NullPointerException and an unknown
        // name throws IllegalArgumentException; neither is caught here.
        DeflectionLevel deflectionLevel = DeflectionLevel.valueOf(cfg.getString("deflection_level").toUpperCase());
        ShieldType shieldType = null;
        // An unrecognised folder name leaves the ShieldType null.
        switch (shieldCategory) {
            case "great" -> shieldType = ShieldType.GREAT;
            case "small" -> shieldType = ShieldType.SMALL;
            case "standard" -> shieldType = ShieldType.STANDARD;
            default -> {}
        }
        Shield shield = new Shield(createItem(cfg), shieldType, damageReduction, stability, deflectionLevel, bulletBlockChance);
        // Replaces whatever material createItem parsed.
        shield.material = Material.SHIELD;
        shield.type = EquipmentType.SHIELD;
        return shield;
    }

    /**
     * Creates a {@link Weapon} from a {@link ConfigurationSection}. 
     * Storage and calling by {@link WeaponType} using
     * {@link ItemManager#addItem(Item)} is not automatically done.
     * Additional parsing is needed beyond calling this method.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link Weapon}.
     * @param type The {@link WeaponType} of the resulting {@link Weapon}.
     * @return A new {@link Weapon} based on the provided {@code cfg}.
     */
    private static Weapon createWeapon(ConfigurationSection cfg, WeaponType type) {
        // attack_type and attack_weight are required for every weapon kind, since all weapon
        // creators go through this method. Missing or unknown names throw.
        AttackType attackType = AttackType.valueOf(cfg.getString("attack_type").toUpperCase());
        AttackWeight attackWeight = AttackWeight.valueOf(cfg.getString("attack_weight").toUpperCase());
        boolean twoHanded = cfg.getBoolean("two_handed");
        double attackPower = cfg.getDouble("attack_power");
        Weapon weapon = new Weapon(createItem(cfg), attackType, attackWeight, twoHanded, attackPower, type);
        weapon.type = EquipmentType.WEAPON;
        return weapon;
    }

    /**
     * Creates an {@link Ammo} object from a {@link ConfigurationSection}.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link Ammo}.
     * @return A new {@link Ammo} according to the values in {@code cfg}.
     */
    private static Ammo createAmmo(ConfigurationSection cfg) {
        long firingCooldown = cfg.getLong("firing_cooldown");
        // Ammo is always built with WeaponType.AMMO and the ARROW material, whatever the config
        // says.
        Ammo ammo = new Ammo(createWeapon(cfg, WeaponType.AMMO), firingCooldown);
        ammo.material = Material.ARROW;
        ammo.type = EquipmentType.AMMO;
        return ammo;
    }

    /**
     * Creates a {@link MeleeWeapon} from a {@link ConfigurationSection}. 
     * Storage and calling by {@link WeaponType} using
     * {@link ItemManager#addItem(Item)} is not automatically done.
     * Additional parsing is needed beyond calling this method.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link MeleeWeapon}.
     * @param type The {@link WeaponType} of the resulting {@link MeleeWeapon}.
     * @return A new {@link MeleeWeapon} based on the provided {@code cfg}.
     */
    private static MeleeWeapon createMeleeWeapon(ConfigurationSection cfg, WeaponType type) {
        boolean dynamicAttackReach = cfg.getBoolean("dynamic_attack_reach");
        double attackSpeed = cfg.getDouble("attack_speed");
        double knockback = cfg.getDouble("knockback");
        // attack_reach is read as an int.
        int attackReach = cfg.getInt("attack_reach");
        MeleeWeapon meleeWeapon = new MeleeWeapon(createWeapon(cfg, type), dynamicAttackReach, attackSpeed, knockback, attackReach);
        // Every melee weapon gets DIAMOND_HOE whatever the config says, including the thrown and
        // cavalry weapons built on it.
        meleeWeapon.material = Material.DIAMOND_HOE;
        meleeWeapon.type = EquipmentType.MELEE_WEAPON;
        return meleeWeapon;
    }

    /**
     * Creates a {@link ThrownWeapon} from a {@link ConfigurationSection}.
     * Storage and calling by {@link WeaponType} using
     * {@link ItemManager#addItem(Item)} is not automatically done.
     * Additional parsing is needed beyond calling this method.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link ThrownWeapon}.
     * @param type The {@link WeaponType} of the resulting {@link ThrownWeapon}.
     * @return A new {@link ThrownWeapon} based on the provided {@code cfg}.
     */
    private static ThrownWeapon createThrownWeapon(ConfigurationSection cfg, WeaponType type) {
        ConfigurationSection throwCfg = cfg.getConfigurationSection("throwable");
        // "throwable" must be a section holding mode, attack_type and attack_weight. Missing or
        // unknown names throw.
        AttackMode mode = AttackMode.valueOf(throwCfg.getString("mode").toUpperCase());
        AttackType thrownAttackType = AttackType.valueOf(throwCfg.getString("attack_type").toUpperCase());
        AttackWeight thrownAttackWeight = AttackWeight.valueOf(throwCfg.getString("attack_weight").toUpperCase());
        double thrownAttackPower = throwCfg.getDouble("attack_power");
        double thrownKnockback = throwCfg.getDouble("knockback");
        double throwingSpeed = throwCfg.getDouble("speed");
        int throwCmd = throwCfg.getInt("cmd");
        int throwUses = throwCfg.getInt("uses");
        // Default uses to 1 if not specified
        if (throwUses == 0) throwUses = 1;
        ThrownWeapon thrownWeapon = new ThrownWeapon(createMeleeWeapon(cfg, type), mode, thrownAttackType, thrownAttackWeight,
        thrownAttackPower, thrownKnockback, throwingSpeed, throwCmd, throwUses);

        // Parse and store variant cmds
        if (cfg.contains("variations")) {
            ConfigurationSection variationCfg = cfg.getConfigurationSection("variations");
            Set<String> variationSet = variationCfg.getKeys(false);
            for (String variantKey: variationSet) {
                ConfigurationSection variantCfg = variationCfg.getConfigurationSection(variantKey);
                // A variant without "throw_cmd" gets 0, not the parent's throwCmd.
                throwCmd = variantCfg.getInt("throw_cmd");
                ThrownWeaponVariation variant = new ThrownWeaponVariation(
                    thrownWeapon.variations.get(variantCfg.getString("id")), throwCmd);
                thrownWeapon.putVariant(variant.id, variant);
            }
        }
        thrownWeapon.type = EquipmentType.THROWN_WEAPON;
        return thrownWeapon;
    }

    /**
     * Creates a {@link CavalryWeapon} from a {@link ConfigurationSection}.
     * Storage and calling by {@link WeaponType} using
     * {@link ItemManager#addItem(Item)} is not automatically done.
     * Additional parsing is needed beyond calling this method.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link CavalryWeapon}.
     * @param type The {@link WeaponType} of the resulting {@link CavalryWeapon}.
     * @return A new {@link CavalryWeapon} based on the provided {@code cfg}.
     */
    private static CavalryWeapon createCavalryWeapon(ConfigurationSection cfg, WeaponType type) {
        // "couchable" must be a section; otherwise the reads below are made on null.
        ConfigurationSection couchCfg = cfg.getConfigurationSection("couchable");
        double couchAttackPower = couchCfg.getDouble("attack_power");
        double minSpeed = couchCfg.getDouble("min_speed");
        long couchTime = couchCfg.getLong("time");
        int couchCmd = couchCfg.getInt("cmd");
        int couchUses = couchCfg.getInt("uses");
        // Default uses to 1 if not specified
        if (couchUses == 0) couchUses = 1;
        CavalryWeapon cavalryWeapon = new CavalryWeapon(createMeleeWeapon(cfg, type), couchAttackPower, minSpeed, couchTime, couchCmd, couchUses);
        cavalryWeapon.type = EquipmentType.CAVALRY_WEAPON;
        // Parse and store variant cmds
        if (cfg.contains("variations")) {
            ConfigurationSection variationCfg = cfg.getConfigurationSection("variations");
            Set<String> variationSet = variationCfg.getKeys(false);
            for (String variantKey : variationSet) {
                ConfigurationSection variantCfg = variationCfg.getConfigurationSection(variantKey);
                // A variant without "couch_cmd" gets 0, not the parent's couchCmd.
                couchCmd = variantCfg.getInt("couch_cmd");
                CavalryWeaponVariation variant = new CavalryWeaponVariation(cavalryWeapon.variations.get(variantCfg.getString("id")), couchCmd);
                cavalryWeapon.putVariant(variant.id, variant);
            } 
        }
        return cavalryWeapon;
    }
   
    /**
     * Creates a {@link RangedWeapon} from a {@link ConfigurationSection}.
     * Storage and calling by {@link WeaponType} using
     * {@link ItemManager#addItem(Item)} is not automatically done.
     * Additional parsing is needed beyond calling this method.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link RangedWeapon}.
     * @param type The {@link WeaponType} of the resulting {@link RangedWeapon}.
     * @return A new {@link RangedWeapon} based on the provided {@code cfg}.
     */
    private static RangedWeapon createRangedWeapon(ConfigurationSection cfg, WeaponType type) {
        double accurateRangeCrouching = cfg.getDouble("accurate_range_crouching");
        double accurateRangeStanding = cfg.getDouble("accurate_range_standing");
        double crouchingInaccuracy = cfg.getDouble("crouching_inaccuracy");
        double fallingInaccuracy = cfg.getDouble("falling_inaccuracy");
        double jumpingInaccuracy = cfg.getDouble("jumping_inaccuracy");
        double ladderInaccuracy = cfg.getDouble("ladder_inaccuracy");
        double projectileSpeed = cfg.getDouble("projectile_speed");
        double runningInaccuracy = cfg.getDouble("running_inaccuracy");
        double standingInaccuracy = cfg.getDouble("standing_inaccuracy");
        HashSet<String> ammo = new HashSet<>();
        // Duplicate ammo ids collapse in the set, and list order is not kept. A missing "ammo"
        // list leaves the set empty.
        for (String ammoId: cfg.getStringList("ammo")) {
            ammo.add(ammoId);
        }
        long firingCooldown = cfg.getLong("firing_cooldown");
        RangedWeapon rangedWeapon =  new RangedWeapon(createWeapon(cfg, type), accurateRangeCrouching, accurateRangeStanding,
        crouchingInaccuracy, fallingInaccuracy, jumpingInaccuracy, ladderInaccuracy, projectileSpeed, 
        runningInaccuracy, standingInaccuracy, ammo, firingCooldown);
        rangedWeapon.type = EquipmentType.RANGED_WEAPON;
        // FIREARM and CROSSBOW use the crossbow item. BOW and every other type use the bow.
        switch (type) {
            case FIREARM:
            case CROSSBOW:
                rangedWeapon.material = Material.CROSSBOW;
                break;
            default:
                rangedWeapon.material = Material.BOW;
                break;
        }
        return rangedWeapon;
    }

    /**
     * Creates a {@link Firearm} from a {@link ConfigurationSection}.
     * Storage and calling by {@link WeaponType} using
     * {@link ItemManager#addItem(Item)} is not automatically done.
     * Additional parsing is needed beyond calling this method.
     * 
     * @param cfg A {@link ConfigurationSection} representing a {@link Firearm}.
     * @return A new {@link Firearm} based on the provided {@code cfg}.
     */
    private static Firearm createFirearm(ConfigurationSection cfg) {
        int flameParticles = cfg.getInt("flame_particles");
        int smokeParticles = cfg.getInt("smoke_particles");
        // cmd_order keeps its list order. A missing list gives an empty array.
        List<Integer> cmdOrderList = cfg.getIntegerList("cmd_order");
        int[] cmdOrder = new int[cmdOrderList.size()];
        for (int i = 0; i < cmdOrder.length; i++) {
            cmdOrder[i] = cmdOrderList.get(i);
        }
        // ammo_order must be a section whose keys are ammo entries and whose values are cooldowns
        // read as longs. Without the section, getKeys is called on null.
        ConfigurationSection ammoOrderCfg = cfg.getConfigurationSection("ammo_order");
        Set<String> ammoSet = ammoOrderCfg.getKeys(false);
        int numLoadingStages = ammoSet.size();
        int count = 0;
        long[] reloadCooldowns = new long[numLoadingStages];
        String[] ammoOrder = new String[numLoadingStages];
        // Slot i of reloadCooldowns and of ammoOrder comes from the same key, so the two arrays
        // stay aligned, in the iteration order of getKeys. For ammo_order {a: 20, b: 40},
        // ammoOrder is ["a", "b"], reloadCooldowns is [20, 40] and numLoadingStages is 2.
        for (String ammoKey: ammoSet) {
            reloadCooldowns[count] = ammoOrderCfg.getLong(ammoKey);
            ammoOrder[count] = ammoKey;
            count++;
        }
        // Firearms also read every ranged field through createRangedWeapon and always get the
        // crossbow material.
        Firearm firearm = new Firearm(createRangedWeapon(cfg, WeaponType.FIREARM), flameParticles, numLoadingStages, smokeParticles, cmdOrder, reloadCooldowns, ammoOrder);
        firearm.type = EquipmentType.FIREARM;
        // Parse and store variant cmds
        if (cfg.contains("variations")) {
            ConfigurationSection variationCfg = cfg.getConfigurationSection("variations");
            Set<String> variationSet = variationCfg.getKeys(false);
            for (String variantKey: variationSet) {
                ConfigurationSection variantCfg = variationCfg.getConfigurationSection(variantKey);
                // A variant without "cmd_order" gets an empty array rather than the parent's
                // order.
                cmdOrderList = variantCfg.getIntegerList("cmd_order");
                cmdOrder = new int[cmdOrderList.size()];
                for (int i = 0; i < cmdOrder.length; i++) {
                    cmdOrder[i] = cmdOrderList.get(i);
                }
                FirearmVariation variant = new FirearmVariation(firearm.variations.get(variantCfg.getString("id")), cmdOrder);
                firearm.putVariant(variant.id, variant);
            }
        }
        return firearm;
    }
}
