package com.galmerio.nthmayhem;

//the quadrants of the arena, each with its index
public enum Quadrant {
        /**
         * Each index matches the constant's position in declaration order, from 0 to 3.
         */
        A(0),
        B(1),
        C(2),
        D(3);
        
        private int index;
        Quadrant(int index) { this.index = index; }
        public int getIndex() { return index; }
    }
