/*
 * Command-line dump that loads game data through DataCenter with readArrDataGame(false) and prints
 * the length of its af array and each row's bytes; a null af prints a total of 0.
 */
package test;

import norvirix.DataCenter;

import java.util.Arrays;

public class DumpAF {
    public static void main(String[] args) {
        try {
            DataCenter.gI().readArrDataGame(false);
            byte[][] af = DataCenter.gI().af;
            System.out.println("Total actions in af: " + (af != null ? af.length : 0));
            if (af != null) {
                for (int i = 0; i < af.length; i++) {
                    System.out.println("Action " + i + ": " + Arrays.toString(af[i]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
