/*
 * Stand-in for the AnyThink ad SDK, which is not rebuilt: an ad's details.
 */
package com.anythink.core.api;

public class ATAdInfo {
}
