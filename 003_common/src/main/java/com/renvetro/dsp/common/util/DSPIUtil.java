package com.renvetro.dsp.common.util;

/**
 * <p>
 * This class is a utility class for building and decoding DSPI values.
 *
 */
public class DSPIUtil {

	/**
	 * <p>
	 * This class builds and decodes RDSI values.
	 *
	 */
	public static class RDSIUtil {
		/**
		 * Range limits for createRDSI: objectI has 40 bits, masterI and regionI 7 bits each,
		 * locationI 4 bits.
		 */
		static final byte MAX_REGIONI = 127;
		static final byte MAX_MASTERI = 127;
		static final byte MAX_LOCATIONI = 15;
		static final long MAX_OBJECTI = 1099511627775L;

		private RDSIUtil() {
		}

		/**
		 * True when the objectI field (bits 24-63) is non-zero. RDSI fields sit at other positions
		 * than DSPI fields, so the two decoders must not be mixed.
		 */
		public static boolean hasAssignedObjectI(long rdsI) {
			return rdsI >>> 24 != 0;
		}

		public static boolean hasAssignedMasterI(long rdsI) {
			// Shifting right by 16 and then left by 56 keeps only bits 16-23, so this is true
			// exactly when masterI is non-zero.
			return (rdsI >>> 16 << 56) != 0;
		}

		public static long createRDSI(long objectI, byte locationI, byte masterI, byte regionI)
				throws IllegalArgumentException {
			if (objectI < 0 || objectI > MAX_OBJECTI) {
				throw new IllegalArgumentException("objectI is not valid: " + Long.toHexString(objectI));
			}
			if (locationI < 0 || locationI > MAX_LOCATIONI) {
				throw new IllegalArgumentException("locationI is not valid: " + Long.toHexString(locationI));
			}
			if (masterI < 0 || masterI > MAX_MASTERI) {
				throw new IllegalArgumentException("masterI is not valid: " + Long.toHexString(masterI));
			}
			if (regionI < 0 || regionI > MAX_REGIONI) {
				throw new IllegalArgumentException("regionI is not valid: " + Long.toHexString(regionI));
			}
			// Each term puts one field in its slot and sets every other bit, so ANDing them merges
			// the fields. This relies on the range checks above so no field spills into a
			// neighbour. Example: objectI 1, locationI 2, masterI 3, regionI 4 gives 0x1030420.
			// The low 4 bits are always zero.
			return ((objectI << 24) | 0xFFFFFFL) & ((masterI << 16) | 0xFFFFFFFFFF00FFFFL)
					& ((regionI << 8) | 0xFFFFFFFFFFFF00FFL) & ((locationI << 4) | 0xFFFFFFFFFFFFFF0FL) & ~0xFL;
		}

		public static byte getRegionI(long rdsI) {
			// Takes regionI from bits 8-15.
			return (byte) ((rdsI << 48) >>> 56);
		}

		public static byte getMasterI(long rdsI) {
			// Takes masterI from bits 16-23.
			return (byte) ((rdsI << 40) >>> 56);
		}

		public static long getObjectI(long rdsI) {
			return rdsI >>> 24;
		}

		/**
		 * <p>
		 * This method returns the 16-bit master region value of the RDSI. It
		 * is defined by
		 * </p>
		 * 
		 * <p>
		 * <code>(short)((masterI << 8) | regionI)</code>
		 * </p>
		 * 
		 * @param rdsI
		 *            the RDSI
		 * @return as described
		 */
		public static short getMasterRegionI(long rdsI) {
			return convertMasterRegionI(getMasterI(rdsI), getRegionI(rdsI));
		}

		/**
		 * <p>
		 * This method combines the master and region into a single 16-bit
		 * value.
		 * </p>
		 * 
		 * <p>
		 * <code>(short)((masterI << 8) | regionI)</code>
		 * </p>
		 * 
		 * @param masterI
		 *            the masterI
		 * @param regionI
		 *            the regionI
		 * @return the method returns <code>(short)((masterI << 8) | regionI)
		 *         </code>
		 */
		public static short convertMasterRegionI(byte masterI, byte regionI) {
			// regionI is widened to int before the OR, so it must be non-negative or its sign bits
			// overwrite the master byte. Example: masterI 3, regionI 4 gives 0x0304 (772).
			return (short) ((masterI << 8) | regionI);
		}

		public static byte getLocationI(long rdsi) {
			// Takes locationI from bits 4-7.
			return (byte) ((rdsi << 56) >>> 60);
		}

	}

	static final byte MAX_REGIONI = 127;
	static final byte MAX_MASTERI = 127;
	static final byte MAX_LOCATIONI = 15;
	/**
	 * 2^42 is exact as a double, so the cast gives exactly 42 one-bits.
	 */
	static final long MAX_OBJECTI = (long) (Math.pow(2, 42) - 1);

	private DSPIUtil() {
	}

	public static boolean hasAssignedObjectI(long dspi) {
		// True when the objectI field (bits 22-63) is non-zero.
		return dspi >>> 22 != 0;
	}

	/**
	 * typeI is not range-checked. Only its lowest bit takes effect, because every higher bit lands
	 * where the mask is already all ones. Example: objectI 1, locationI 2, masterI 3, regionI 4,
	 * typeI 1 gives 0x420328.
	 */
	public static long createDSPI(long objectI, byte locationI, byte masterI, byte regionI, byte typeI)
			throws IllegalArgumentException {
		if (objectI < 0 || objectI > MAX_OBJECTI) {
			throw new IllegalArgumentException("objectI is not valid: " + Long.toHexString(objectI));
		}
		if (locationI < 0 || locationI > MAX_LOCATIONI) {
			throw new IllegalArgumentException("locationI is not valid: " + Long.toHexString(locationI));
		}
		if (masterI < 0 || masterI > MAX_MASTERI) {
			throw new IllegalArgumentException("masterI is not valid: " + Long.toHexString(masterI));
		}
		if (regionI < 0 || regionI > MAX_REGIONI) {
			throw new IllegalArgumentException("regionI is not valid: " + Long.toHexString(regionI));
		}

		/*
		 * Bit layout (from the most significant bit):
		 * objectI in the upper 42 bits, regionI in bits 15-21,
		 * masterI in bits 8-14, locationI in bits 4-7, typeI in bit 3,
		 * and the lowest 3 bits cleared.
		 */
		long dspi =
				((objectI << 22) | 0x3FFFFFL)
						& ((regionI << 15) | 0xFFFFFFFFFFC07FFFL)
						& ((masterI << 8) | 0xFFFFFFFFFFFF80FFL)
						& ((locationI << 4) | 0xFFFFFFFFFFFFFF0FL)
						& ((typeI << 3) | 0xFFFFFFFFFFFFFFF7L)
						& ~7L;
		
		return dspi;
	}

	public static long createDSPI(long objectI, byte locationI, byte masterI, byte regionI)
			throws IllegalArgumentException {
		return createDSPI(objectI, locationI, masterI, regionI, (byte) 0);
	}

	// Creates a DSPI with the new-RDSI type bit set.
	public static long createNewRDSI(long objectI, byte locationI, byte masterI, byte regionI){
			return createDSPI(objectI, locationI, masterI, regionI, (byte) 1);
	}

	public static boolean isNewRDSI(long dspi) {
		// Reads bit 3, the type bit written by createDSPI.
		return ((dspi << 60) >>> 63) == 1;
	}

	public static byte getRegionI(long dspi) {
		// Takes regionI from bits 15-21.
		return (byte) ((dspi << 42) >>> 57);
	}

	public static byte getMasterI(long dspi) {
		// Takes masterI from bits 8-14.
		return (byte) ((dspi << 49) >>> 57);
	}

	public static long getObjectI(long dspi) {
		return dspi >>> 22;
	}

	public static byte getLocationI(long dspi) {
		return (byte) ((dspi << 56) >>> 60);
	}

	public static void main(String... args) {
		System.out.println(DSPIUtil.getObjectI(95508145045792L));
	}
}
