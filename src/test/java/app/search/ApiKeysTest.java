/*
 * Checks that nextApiKey, starting from keyIndex 0, returns every entry of apiKeys in order, then
 * wraps back to the first.
 */
package app.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApiKeysTest {

    @Test
    public void keysComeInOrderAndStartOverAfterTheLast() {
        ApiKeys.keyIndex = 0;
        for (String key : ApiKeys.apiKeys) {
            assertEquals(key, ApiKeys.nextApiKey());
        }
        assertEquals(ApiKeys.apiKeys[0], ApiKeys.nextApiKey());
    }
}
