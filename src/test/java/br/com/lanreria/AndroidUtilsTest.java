/*
 * Plain JUnit checks of two static helpers: email validation and the text form of a color.
 */
package br.com.lanreria;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;

import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.DesignUtils;

import org.junit.Test;

public class AndroidUtilsTest {

    @Test
    public void emailNeedsNameAtAndDomainWithATopLevelOfTwoLettersOrMore() {
        // Valid cases need a name, an "@" and a dotted domain whose last part has at least two
        // letters; "ana@aluno" has no dot and fails, and a space in the name also fails.
        assertTrue(AndroidUtils.isEmailValid("ana.lima@aluno.test"));
        assertTrue(AndroidUtils.isEmailValid("ANA-1@Escola.Com.BR"));
        assertFalse(AndroidUtils.isEmailValid("ana.aluno.test"));
        assertFalse(AndroidUtils.isEmailValid("ana@aluno"));
        assertTrue(AndroidUtils.isEmailValid("ana@aluno.example"));
        assertFalse(AndroidUtils.isEmailValid("ana lima@aluno.test"));
    }

    @Test
    public void textColorOfAColorWithALowAlphaGivesItsChannels() {
        // 0x0AFF0000 has alpha 0x0A = 10, red 0xFF = 255, and green and blue 0, so the expected
        // text lists red, green, blue and then alpha.
        assertEquals("255,0,0,10", DesignUtils.getTextColor(0x0AFF0000));
    }
}
