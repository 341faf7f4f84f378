/*
 * Boots and shuts down the equipment plugin around the core plugin it depends on. onEnable stores
 * the instance and logger, runs each item utility's init, creates the config manager, and loads
 * the config, which rebuilds the item registry. It then registers two subcommands and ten
 * listeners with the core plugin and starts a per-tick toggle task on the core scheduler. The
 * static listener and task fields keep those exact objects so onDisable can unregister and cancel
 * them. reloadConfig is shared by startup and the reload subcommand. It clears ItemManager,
 * reloads the definitions and refreshes every online player's inventory.
 */
package net.bridetra.mvndiequipment;

import java.util.logging.Logger;

import net.bridetra.mvndicore.MvndiCore;
import net.bridetra.mvndicore.commands.CommandManager;
import net.bridetra.mvndicore.commands.subcommands.ReloadCommand;
import net.bridetra.mvndicore.universalScheduler.scheduling.schedulers.TaskScheduler;
import net.bridetra.mvndicore.universalScheduler.scheduling.tasks.MyScheduledTask;
import net.bridetra.mvndiequipment.commands.subcommands.GiveCommand;
import net.bridetra.mvndiequipment.listeners.CavalryWeaponItemListener;
import net.bridetra.mvndiequipment.listeners.DurabilityListener;
import net.bridetra.mvndiequipment.listeners.EquipmentHashCodeListener;
import net.bridetra.mvndiequipment.listeners.FirearmItemListener;
import net.bridetra.mvndiequipment.listeners.HelmetListener;
import net.bridetra.mvndiequipment.listeners.ItemPickupListener;
import net.bridetra.mvndiequipment.listeners.MeleeWeaponItemListener;
import net.bridetra.mvndiequipment.listeners.RangedWeaponItemListener;
import net.bridetra.mvndiequipment.listeners.ThrownWeaponItemListener;
import net.bridetra.mvndiequipment.listeners.TwoHandedWeaponListener;
import net.bridetra.mvndiequipment.tasks.ThrownWeaponToggleTask;
import net.bridetra.mvndiequipment.util.AmmoItemUtil;
import net.bridetra.mvndiequipment.util.ArmorItemUtil;
import net.bridetra.mvndiequipment.util.CavalryWeaponItemUtil;
import net.bridetra.mvndiequipment.util.CrossbowItemUtil;
import net.bridetra.mvndiequipment.util.FirearmItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;
import net.bridetra.mvndiequipment.util.MeleeWeaponItemUtil;
import net.bridetra.mvndiequipment.util.RangedWeaponItemUtil;
import net.bridetra.mvndiequipment.util.ShieldItemUtil;
import net.bridetra.mvndiequipment.util.ThrownWeaponItemUtil;
import net.bridetra.mvndiequipment.util.WeaponItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class EquipmentMain extends JavaPlugin {

	/**
	 * Created in onEnable before the first reloadConfig call; the reloadConfig override
	 * dereferences it, so it must not be null by then.
	 */
	private static EquipmentConfigManager configMan;
	/**
	 * Set at the start of onEnable and cleared in onDisable, so getInstance returns null outside
	 * the enabled window.
	 */
	private static EquipmentMain instance;
	
	/**
	 * Static copy of this plugin's logger used by info, warn and error; those methods throw
	 * NullPointerException if called before onEnable sets it.
	 */
	private static Logger log;

	private static DurabilityListener durabilityListener;
	private static EquipmentHashCodeListener equipmentHashCodeListener;
	private static HelmetListener helmetListener;
	private static ItemPickupListener itemPickupListener;

	private static MeleeWeaponItemListener mWeapListener;
	private static ThrownWeaponItemListener tWeapListener;
	private static RangedWeaponItemListener rWeapListener;
	private static FirearmItemListener firearmListener;
	private static TwoHandedWeaponListener twoHandWeapListener;
	private static CavalryWeaponItemListener cavWeapItemListener;

	private static ThrownWeaponToggleTask tWeapToggleTask;
	/**
	 * Handle returned by the core scheduler; it is the only way onDisable can stop the repeating
	 * toggle task.
	 */
	private static MyScheduledTask tWeapToggleSchedule;
	


	@Override
	public void onEnable() {

		EquipmentMain.instance = this;
		EquipmentMain.log = this.getLogger();

		// Initialize Utilities
		ItemUtil.init();
		ArmorItemUtil.init();
		WeaponItemUtil.init();
		AmmoItemUtil.init();
		MeleeWeaponItemUtil.init();
		ThrownWeaponItemUtil.init();
		CavalryWeaponItemUtil.init();
		RangedWeaponItemUtil.init();
		CrossbowItemUtil.init();
		FirearmItemUtil.init();
		ShieldItemUtil.init();

		// Must come before reloadConfig on the next lines, because the override below calls
		// configMan.loadEquipmentConfig.
		EquipmentMain.configMan = new EquipmentConfigManager();

		this.saveDefaultConfig();
		// Calls the override below, so this both reads config.yml and fills ItemManager with the
		// definitions.
		this.reloadConfig();

		MvndiCore mCore = MvndiCore.getInstance();

		// register commands
		CommandManager cmdManager = mCore.getCommandManager();
		cmdManager.registerSubCommand(new GiveCommand());
		// The reload subcommand receives this plugin, presumably so it can call the overridden
		// reloadConfig and rebuild the registry.
		cmdManager.registerSubCommand(new ReloadCommand("equipment", this));

		// listeners
		EquipmentMain.equipmentHashCodeListener = new EquipmentHashCodeListener();
		EquipmentMain.helmetListener = new HelmetListener();
		EquipmentMain.mWeapListener = new MeleeWeaponItemListener();
		EquipmentMain.tWeapListener = new ThrownWeaponItemListener();
		EquipmentMain.rWeapListener = new RangedWeaponItemListener();
		EquipmentMain.firearmListener = new FirearmItemListener();
		EquipmentMain.durabilityListener = new DurabilityListener();
		EquipmentMain.twoHandWeapListener = new TwoHandedWeaponListener();
		EquipmentMain.cavWeapItemListener = new CavalryWeaponItemListener();
		EquipmentMain.itemPickupListener = new ItemPickupListener();

		PluginManager pluginManager = mCore.getPluginManager();

		// Listeners are registered under the core plugin, not this one, so Bukkit will not drop
		// them when this plugin disables; onDisable unregisters each one itself.
		pluginManager.registerEvents(equipmentHashCodeListener, mCore);
		pluginManager.registerEvents(helmetListener, mCore);
		pluginManager.registerEvents(twoHandWeapListener, mCore);
		pluginManager.registerEvents(mWeapListener, mCore);
		pluginManager.registerEvents(tWeapListener, mCore);
		pluginManager.registerEvents(rWeapListener, mCore);
		pluginManager.registerEvents(firearmListener, mCore);
		pluginManager.registerEvents(durabilityListener, mCore);
		pluginManager.registerEvents(cavWeapItemListener, mCore);
		pluginManager.registerEvents(itemPickupListener, mCore);

		EquipmentMain.tWeapToggleTask = new ThrownWeaponToggleTask();

		TaskScheduler scheduler = mCore.getScheduler();
		// Runs on the core scheduler after a one-tick delay and then every tick, so the task body
		// must stay cheap. onDisable cancels it, as the core plugin goes on running it.
		EquipmentMain.tWeapToggleSchedule = scheduler.runTaskTimer(tWeapToggleTask, 1L, 1L);

		this.getLogger().info(this.getName() + " enabled.");
	}

	@Override
	public void onDisable() {

		// Each listener registered in onEnable is unregistered here, matching the ten
		// registerEvents calls one for one.
		HandlerList.unregisterAll(equipmentHashCodeListener);
		HandlerList.unregisterAll(helmetListener);
		HandlerList.unregisterAll(twoHandWeapListener);
		HandlerList.unregisterAll(mWeapListener);
		HandlerList.unregisterAll(tWeapListener);
		HandlerList.unregisterAll(rWeapListener);
		HandlerList.unregisterAll(firearmListener);
		HandlerList.unregisterAll(durabilityListener);
		HandlerList.unregisterAll(cavWeapItemListener);
		HandlerList.unregisterAll(itemPickupListener);
		tWeapToggleSchedule.cancel();

		// Clearing the static instance makes later getInstance calls return null rather than a
		// disabled plugin.
		EquipmentMain.instance = null;
	}
	
	public static EquipmentMain getInstance() {
		return instance;
	}

	@Override
	public void reloadConfig() {
		// Reads the file first, so getConfig below returns the fresh values.
		super.reloadConfig();

		// Clearing first means ids removed from the config vanish from the registry instead of
		// lingering from the previous load.
		ItemManager.reset();
		EquipmentMain.configMan.loadEquipmentConfig(this.getConfig());
		
		// Runs after the load, so updatePlayerInventory compares stacks against the new
		// definitions and empties slots whose id no longer exists.
		Bukkit.getOnlinePlayers().forEach(ItemManager::updatePlayerInventory);
	}
	
	// Logging
	public void info(String msg) {
		log.info(msg);
	}

	public void warn(String msg) {
		log.warning(msg);
	}

	public void error(String msg) {
		log.severe(msg);
	}

}
