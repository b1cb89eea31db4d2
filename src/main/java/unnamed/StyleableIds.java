/*
 * Holds four fixed integer tables, three filled in a static block and one by its field
 * initializer, all set once when the class loads.
 */
package unnamed;

public abstract class StyleableIds {
    public static final int[] colorAttrs;
    public static final int[] dimenAttrs;
    public static final int[] textAttrs;
    static {
        colorAttrs = new int[]{16843173, 16843551, 16844359, 2130903084, 2130903562};
        dimenAttrs = new int[]{2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475};
        textAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903466, 2130903476, 2130903477, 2130903478, 2130904060};
    }
    /**
     * Two of these values also appear in dimenAttrs and one in textAttrs.
     */
    public static final int[] layoutAttrs = {2130903474, 2130903475, 2130903477};
}
