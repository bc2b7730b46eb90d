/*
 * Carries no values; toString gives a fixed text for the init log line.
 */
package com.taltevel.helper.model;

/**
 * Options for TALTEVELInit. The LK platform's init needs none: its game id comes from the
 * manifest meta-data "GameId".
 */
public class InitParams {

	@Override
	public String toString() {
		return "InitParams []";
	}
}
