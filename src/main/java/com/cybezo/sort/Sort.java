/*
 * Generic base for list sorting: it holds a Type and an Order and dispatches compare to a name,
 * size or time comparison. Each key is read through the getName, getSize and getTime hooks, which
 * subclasses override; the base hooks return null or 0. compareStrings compares names character by
 * character, using a Chinese collator when both differing characters are CJK ideographs and an
 * English one otherwise. comparator() wraps compare, so subclass overrides take effect.
 */
package com.cybezo.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可扩展
 */
public class Sort<T> {

    private static final Collator englishCollator = Collator.getInstance(Locale.ENGLISH);

    private static final Collator chineseCollator = Collator.getInstance(Locale.CHINESE);

    /**
     * Matches characters in the range U+4E00 to U+9FA5, the main CJK unified ideograph block.
     */
    private static final Pattern chinesePattern = Pattern.compile("[\\u4E00-\\u9FA5]+");

    public Order order;

    public Type type;

    public Sort() {
        super();
    }

    public Sort(Type type, Order order) {
        this.order = order;
        this.type = type;
    }

    /**
     * 该方法可以处理中文的比较
     */
    protected static int compareStrings(String value1, String value2) {
        int res = 0;
        // Null or empty sorts before any non-empty value, on either side of the comparison.
        if (value1 == null || value1.equals("")) {
            if (value2 != null && !value2.equals("")) {
                res = -1;
            }
        } else if (value2 == null) {
            res = 1;
        } else {
            // Example: "ab" against "abc" share a two-character prefix, so the result is 2 - 3 =
            // -1 and the shorter string sorts first. A non-empty value1 against an empty value2
            // also lands here and yields value1's length.
            int i = 0;
            while (i < value1.length() && i < value2.length()) {
                String sub1 = value1.substring(i, i + 1);
                String sub2 = value2.substring(i, i + 1);
                // Only characters that differ go to a collator; when the collator calls them
                // equal, the scan moves on to the next position.
                if (!sub1.equals(sub2)) {
                    boolean str1Flag = containsChinese(sub1);
                    boolean str2Flag = containsChinese(sub2);
                    if (str1Flag && str2Flag) {
                        res = chineseCollator.compare(sub1, sub2);
                    } else {
                        res = englishCollator.compare(sub1, sub2);
                    }
                    if (res != 0) {
                        return res;
                    }
                }
                i++;
            }
            res = value1.length() - value2.length();
        }
        return res;
    }

    protected static boolean containsChinese(String str) {
        Matcher matcher = chinesePattern.matcher(str);
        return matcher.find();
    }

    /**
     * A null type or one with no branch here treats every pair as equal.
     */
    protected int compare(T o1, T o2) {
        int res = 0;
        if (Type.name.equals(type)) {
            res = compareByName(o1, o2, order);
        } else if (Type.size.equals(type)) {
            res = compareBySize(o1, o2, order);
        } else if (Type.time.equals(type)) {
            res = compareByTime(o1, o2, order);
        }
        return res;
    }

    protected int compareByName(T o1, T o2, Order order) {
        int res = 0;
        if (o1 != null && o2 != null) {
            String name1 = getName(o1);
            String name2 = getName(o2);
            // Any order other than asc, including null, reverses the result; a null object on
            // either side gives 0.
            res = compareStrings(name1, name2) * (Order.asc.equals(order) ? 1 : -1);
        }
        return res;
    }

    protected String getName(T object) {
        return null;
    }

    public Comparator<T> comparator() {
        return new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                return Sort.this.compare(lhs, rhs);
            }
        };
    }

    protected int compareByTime(T o1, T o2, Order order) {
        int res = 0;
        if (o1 != null && o2 != null) {
            long dif = getTime(o1) - getTime(o2);
            // signum reduces the long difference to -1, 0 or 1 before the direction is applied, so
            // large differences don't overflow an int.
            res = Long.signum(dif) * (Order.asc.equals(order) ? 1 : -1);
        }
        return res;
    }

    protected long getTime(T object){
        return 0;
    }

    protected long getSize(T object){
        return 0;
    }

    protected int compareBySize(T o1, T o2, Order order){
        int res = 0;
        if (o1 != null && o2 != null) {
            long dif = getSize(o1) - getSize(o2);
            res = Long.signum(dif) * (Order.asc.equals(order) ? 1 : -1);
        }
        return res;
    }

    public enum Order {
        desc, asc
    }

    public enum Type {
        name, time, size
    }
}
