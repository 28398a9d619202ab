package com.renvetro.dsp.common.spi;

/**
 *
 * interface transform objects
 *
 */
public interface Mapper {
        /**
         * Maps a name to its target form, such as a region path to a table or a property to a
         * column.
         */
        String transform(String input);
}
