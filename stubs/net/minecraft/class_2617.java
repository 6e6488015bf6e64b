// Stand-in for Minecraft's StatisticsS2CPacket (class_2617): the server's reply to a statistics request.
package net.minecraft;

/**
 * Carries no statistics here; Minecraft's packet holds each statistic with its value.
 */
public record class_2617() implements class_2596<Object> {
}
