/*
 * Holds an integer X and Z direction pair that the constructor sets once and that is read only
 * through getters.
 */
package com.galmerio.nthmayhem;

//contains the direction vector for a quadrant
public class QuadrantDirections {
    
    private int directionX;
    private int directionZ;
    
    public QuadrantDirections(int directionX, int directionZ) {
        this.directionX = directionX;
        this.directionZ = directionZ;
    }
    
    public int getDirectionX() {
        return directionX;
    }
    
    public int getDirectionZ() {
        return directionZ;
    }
}
