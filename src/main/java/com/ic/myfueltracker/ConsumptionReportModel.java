/*
 * Holds two consumption figures as public floats with no logic.
 */
package com.ic.myfueltracker;

public class ConsumptionReportModel {
	public float ConsumptionFromPreviousRefuel;
	public float ConsumptionFromLastRefuel;
}
