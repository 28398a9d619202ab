/*
 * Packs publish options into one int: bits 0 to 4 hold the reset-DSPI, reset-AsOfD, cache,
 * database and derive flags, and bits 5 to 20 mark target locations 0 to 15. The two getOperation
 * overloads build that int, the single-flag readers and getLocationIs decode it, and
 * describeOperation joins the readers into one line of text.
 */
package com.renvetro.dsp.common.util;

import com.renvetro.dsp.common.CommonConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * PublishOperationUtil encodes and decodes publish operations held as
 * integer bit sets.
 *
 */
public class PublishOperationUtil implements CommonConstants {

	/**
	 * Every bit up to 20 except derive, giving 0x1FFFEF; OPT_DEFAULT below sets them all,
	 * 0x1FFFFF.
	 */
	public static final int OPT_NO_DERIVE = getOperation(true, true, true, true, false, true);
	public static final int OPT_DEFAULT = getOperation(true, true, true, true, true, true);

	public static int getOperation(boolean resetDSPI, boolean resetAsOfD, boolean toCache, boolean toDB, boolean derive,
			byte[] locations) {
		int res = (resetDSPI ? 0x1 : 0) | (resetAsOfD ? 0x2 : 0) | (toCache ? 0x4 : 0) | (toDB ? 0x8 : 0)
				| (derive ? 0x10 : 0);
		if (locations != null) {
			for (byte location : locations) {
				if (location > 15 || location < 0) {
					throw new IllegalArgumentException("Unsupported location:" + location);
				}
				// Location n sets bit 5+n, so locations {0, 2} add 0x20 and 0x80, giving 0xA0; a
				// repeated location sets the same bit again, and a null array adds no location
				// bits.
				res = res | (0x1 << (5 + (int) location));
			}
		}
		return res;
	}

	public static int getOperation(boolean resetDSPI, boolean resetAsOfD, boolean toCache, boolean toDB, boolean derive,
			boolean global) {
		int res = (resetDSPI ? 0x1 : 0) | (resetAsOfD ? 0x2 : 0) | (toCache ? 0x4 : 0) | (toDB ? 0x8 : 0)
				| (derive ? 0x10 : 0);
		res = res | (global ? 0x1FFFE0 : 0);
		return res;
	}

	public static boolean resetDSPI(int opt) {
		return ((opt) & 0x1) == 0x1;
	}

	public static boolean resetAsOfD(int opt) {
		return ((opt) & 0x2) == 0x2;
	}

	public static boolean toCache(int opt) {
		return ((opt) & 0x4) == 0x4;
	}

	public static boolean toDB(int opt) {
		return ((opt) & 0x8) == 0x8;
	}

	public static boolean derive(int opt) {
		return ((opt) & 0x10) == 0x10;
	}

	public static boolean global(int opt) {
		// True if any location bit is set, not only when all sixteen are.
		return ((opt) & 0x1FFFE0) != 0;
	}

	public static boolean toLocation(int opt, byte locationI) {
		// A negative location gives false before any shift is built.
		return locationI >= 0 ? ((opt) & 0x1 << (5 + locationI)) != 0 : false;
	}

	public static int getPPAROperation(int opt) {
		// Keeps every bit except the two reset flags in bits 0 and 1.
		return (opt) & 0xFFFFFFFC;
	}

	public static int getGlobalOperation(int opt) {
		return (opt) & 0xFFFFFFFC;
	}

	/**
	 * Return a list of LocationI. The list consists of locations where the
	 * message is to be published, according to the operation.
	 **/
	public static List<Byte> getLocationIs(int opt) {
		List<Byte> locs = new ArrayList<Byte>();
		// Shifting out the five flag bits makes bit 0 stand for location 0; the loop then tests
		// one bit per step, so locations come out in ascending order.
		opt >>= 5;
		for (byte i = 0; i < 16; i++) {
			if ((opt & 0x1) == 0x1) {
				locs.add(i);
			}
			opt = opt >> 1;
		}
		return locs;
	}

	public static String describeOperation(int opt) {
		StringBuilder sb = new StringBuilder();
		sb.append("THE OPERATION IS: ").append(opt).append(", ");
		sb.append("RESET DSPI: ").append(resetDSPI(opt)).append(", ");
		sb.append("RESET ASOFD: ").append(resetAsOfD(opt)).append(", ");
		sb.append("TO CACHE: ").append(toCache(opt)).append(", ");
		sb.append("TO DB: ").append(toDB(opt)).append(", ");
		sb.append("DERIVE: ").append(derive(opt)).append(", ");
		sb.append("GLOBAL LOCATIONS: ").append(getLocationIs(opt)).append("\n");
		return sb.toString();
	}

	public static void main(String[] args) {
		byte[] locs = { 0, 2, 9, 10, 11, 15 };
		int res = PublishOperationUtil.getOperation(false, false, false, true, false, locs);
		System.out.println(PublishOperationUtil.describeOperation(res));
		System.out.println(PublishOperationUtil.describeOperation(OPT_NO_DERIVE));
		System.out.println(PublishOperationUtil.describeOperation(OPT_DEFAULT));
	}

}
