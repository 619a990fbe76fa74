/*
 * Fabric's shared entry point; on initialization it only writes a greeting to a logger named after
 * the mod id.
 */
package com.alrelin.dailytodo;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DailyTODO implements ModInitializer {
	public static final String MOD_ID = "daily-todo";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
	}
}
