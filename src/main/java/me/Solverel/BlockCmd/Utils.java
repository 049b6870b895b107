/*
 * Measures how much of a string is uppercase.
 */
package me.Solverel.BlockCmd;

public class Utils {
    public static boolean isUppercase(char c)
    {
        return Character.isUpperCase(c);
    }

    public static double getUppercasePercentage(String string)
    {
        double upperCase = 0;
        for(char c : string.toCharArray())
        {
            if(isUppercase(c)) upperCase += 1;
        }
        // ABcd gives 2/4*100 = 50.0; an empty string gives 0/0, which is NaN.
        return (upperCase / string.length()) * 100;
    }
}
