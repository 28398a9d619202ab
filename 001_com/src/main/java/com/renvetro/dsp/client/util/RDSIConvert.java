/*
 * Converts between a long index and a 16-bit value made of two of its bytes. Bits 23–16 give the
 * master index and bits 15–8 the region index; the lowest byte is dropped. For example, 0x123456
 * gives master 0x12, region 0x34 and result 0x1234.
 */
package com.renvetro.dsp.client.util;

/**
 * 
 *  
 * +-------------------------------------+
 * | Byte1       | Byte0                 |
 * +---------------------------+---------+
 * |  Master RDS Index    15-8 | Region index |
 * +---------------------------+---------+
 *
 */
public class RDSIConvert {
    
    public static short toMasterRI(long rdsI){
        byte masterI = toMasterI(rdsI); 
        byte regionI = toRegionI(rdsI);
        return toMasterRI(masterI,regionI);
    }
    
    public static byte toMasterI(long rdsI){
        return (byte)(rdsI <<40 >>> 56);
    }
    
    public static byte toRegionI(long rdsI){
        return (byte)(rdsI <<48 >>> 56);
    }
    
    public static short toMasterRI(byte masterI, byte regionI){
        // Masking the region byte stops a negative byte from sign-extending over the master byte;
        // region 0x80 would otherwise set all of the upper bits.
        return (short)(masterI << 8 | (regionI & 0xFF));
    }
}
