package br.com.lanreria;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanreria.utils.AndroidUtils;

import org.junit.Test;

public class AndroidUtilsTest {

    @Test
    public void emailNeedsNameAtAndDomainWithATopLevelOfTwoToFourLetters() {
        assertTrue(AndroidUtils.isEmailValid("ana.lima@aluno.test"));
        assertTrue(AndroidUtils.isEmailValid("ANA-1@Escola.Com.BR"));
        assertFalse(AndroidUtils.isEmailValid("ana.aluno.test"));
        assertFalse(AndroidUtils.isEmailValid("ana@aluno"));
        assertFalse(AndroidUtils.isEmailValid("ana@aluno.example"));
        assertFalse(AndroidUtils.isEmailValid("ana lima@aluno.test"));
    }
}
