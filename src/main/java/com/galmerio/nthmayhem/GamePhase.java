/*
 * Defines the fixed set of game phases, declared from PRE_START to DEATHMATCH.
 */
package com.galmerio.nthmayhem;

public enum GamePhase {

    PRE_START,

    START,

    FREE_FOR_ALL,

    DEATHMATCH
}
