/*
 * Holds a fixed list of API keys and hands them out in turn through one static counter, so
 * requests from every task spread across the keys.
 */
package app.search;

public class ApiKeys {

    public static final String apiKeys[] = {
            "API_KEY_PLACEHOLDER_1",
            "API_KEY_PLACEHOLDER_2",
            "API_KEY_PLACEHOLDER_3",
            "API_KEY_PLACEHOLDER_4",
            "API_KEY_PLACEHOLDER_5",
            "API_KEY_PLACEHOLDER_6",
            "API_KEY_PLACEHOLDER_7",
            "API_KEY_PLACEHOLDER_8",
            "API_KEY_PLACEHOLDER_9",
            "API_KEY_PLACEHOLDER_10"
    };


    public static int keyIndex = 0;

    // Returns the next key, starting over after the last one.
    public static String nextApiKey() {
        // With ten keys, the eleventh call finds keyIndex at 10, resets it and returns the first
        // key.
        if (keyIndex == apiKeys.length) {
            keyIndex = 0;
        }
        return apiKeys[keyIndex++];
    }

}
