// Stand-in for blaze3d's DepthTestFunction.
package com.mojang.blaze3d.platform;

/**
 * Only two values here; blaze3d's enum also has equal, less and greater tests.
 */
public enum DepthTestFunction {
    NO_DEPTH_TEST,
    LEQUAL_DEPTH_TEST
}
