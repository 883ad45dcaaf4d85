/*
 * Converts fen amounts, given as a number or numeric string, to yuan: 1234 gives 12.34.
 */
package com.drasatra.v2.util;

public class Utils {

    public static double getMoney(long moneyInFen){
        return (moneyInFen + 0.0) / 100;
    }

    public static double getMoney(String moneyInFen){
        long money = Long.valueOf(moneyInFen);
        return (money + 0.0) / 100;
    }

}
