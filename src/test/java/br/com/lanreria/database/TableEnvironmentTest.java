/*
 * Checks that TableEnvironment orders environments by code without regard to letter case, both in
 * getAll and in the row getFirst returns.
 */
package br.com.lanreria.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import br.com.lanreria.objects.Ambiente;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableEnvironmentTest {

    @Test
    public void getAllAndGetFirstOrderByCodeIgnoringCase() {
        TableEnvironment table = new TableEnvironment(Robolectric.buildActivity(Activity.class).create().get());
        // The codes are inserted out of order and one starts with a capital. A case-sensitive sort
        // would put "Gama" first, so the order "alfa", "beta", "Gama" shows that case is ignored.
        for (String code : new String[] {"beta", "Gama", "alfa"}) {
            Ambiente environment = new Ambiente();
            environment.setCode(code);
            environment.setPublickey("env-" + code);
            table.addEnvironment(environment);
        }

        List<Ambiente> all = table.getAll();

        assertEquals("alfa", all.get(0).getCode());
        assertEquals("beta", all.get(1).getCode());
        assertEquals("Gama", all.get(2).getCode());
        assertEquals("env-alfa", table.getFirst().getPublickey());
    }
}
