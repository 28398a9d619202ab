/*
 * A process-wide singleton that holds the set of region paths that bypass authorization;
 * AccessControlAgent consults it before each region check. One path is added at construction.
 * reload merges new paths into the set rather than replacing it.
 */
package com.renvetro.dsp.common.security;

import java.util.HashSet;
import java.util.Set;

public class SecurityCustomizer {
	private static SecurityCustomizer util = new SecurityCustomizer();

	private Set<String> disableRegions = new HashSet<String>();

	public static SecurityCustomizer getInstance() {
		return util;
	}

	private SecurityCustomizer() {
		perDefine();
	}

	/**
	 * Adds to the existing entries. For a full replacement, call clearCustomizedDisableRegions
	 * first.
	 */
	public void reload(Set<String> region) {
		disableRegions.addAll(region);
	}

	private void perDefine() {
		addCustomizedDisableSecurityRegion("/NOTIFICATION/CLIENT/INFO");
	}

	public void addCustomizedDisableSecurityRegion(String regionPath) {
		disableRegions.add(regionPath);
	}

	public void removeCustomizedDisableRegion(String regionPath) {
		if (disableRegions.contains(regionPath)) {
			disableRegions.remove(regionPath);
		}
	}

	public boolean contansCustomizedDisableRegion(String regionPath) {
		return disableRegions.contains(regionPath);
	}

	/**
	 * Returns the backing set itself, so any change made to it affects later checks.
	 */
	public Set<String> listDisableRegionsCache() {
		return disableRegions;
	}

	public void clearCustomizedDisableRegions() {
		disableRegions.clear();
	}
}
