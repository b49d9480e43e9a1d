package com.calvivan.glitchapp;

import java.util.Random;

public class Seed {

    // ten seeds of six bands each: {position, offset}, the same every run
    public static final double[][][] seedArray = new double[10][6][2];

    static {
        for (int i = 0; i < seedArray.length; i++) {
            Random random = new Random(i);
            for (double[] band : seedArray[i]) {
                band[0] = random.nextDouble();
                band[1] = random.nextDouble();
            }
        }
    }
}
