/*
 * Stand-in for the AnyThink ad SDK, which is not rebuilt: an ad error.
 */
package com.anythink.core.api;

public class AdError {
}
