/*
 * Shows that NullIfEqualAction compares its holder's value with the expected object by identity.
 * The same instance yields null, while an equal string built separately yields Results.pass().
 */
package app.mellafen;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import o7.Chain;
import o7.Results;

import org.junit.Test;

public class NullIfEqualActionTest {
    @Test
    public void answersNullOnlyForTheExpectedInstance() {
        Chain chain = new Chain();
        String expected = new String("same");
        assertNull(new NullIfEqualAction(chain, new ValueHolder(expected), expected).perform(chain));
        // an equal value that is another instance passes
        Object other = new NullIfEqualAction(chain, new ValueHolder(new String("same")), expected).perform(chain);
        assertSame(Results.pass(), other);
    }
}
