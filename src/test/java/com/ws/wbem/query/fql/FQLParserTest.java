/*
 * Checks FQLParser, built by getFQLParser and run by evaluate, against one CIM_Test instance with
 * a Long A=1, a String N="10" and a Boolean C=true. The tests cover operator precedence, typed
 * comparisons, missing properties, and the error IDs for a wrong language (14) or a malformed
 * query (15).
 */
package com.ws.wbem.query.fql;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.WBEMException;
import javax.wbem.WBEMOperation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FQLParserTest
  {

  private static final CIMObjectPath    OP    = new CIMObjectPath(null, null, null, "root/cimv2", "CIM_Test", null);
  private static final CIMProperty<?>[] PROPS = { new CIMProperty<Long>("A", null, 1L, false), new CIMProperty<String>("N", null, "10", false), new CIMProperty<Boolean>("C", null, true, false) };

  private static boolean evaluate(String query)
    throws WBEMException
      {
      return FQLParser.getFQLParser("DMTF:FQL", query, OP, WBEMOperation.ENUMERATEINSTANCES).evaluate(new CIMInstance(OP, PROPS));
      }

  private static void assertRefused(int id, String language, String query)
      {
      try
        {
        FQLParser.getFQLParser(language, query, OP, WBEMOperation.ENUMERATEINSTANCES);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(id, e.getID());
        }
      }

  @Test
  public void notBindsTightestThenAndThenOr()
    throws WBEMException
      {
      // A = 1 is true and N = 'x' AND C = FALSE is false, so OR gives true.
      assertTrue(evaluate("A = 1 OR N = 'x' AND C = FALSE"));
      // The parentheses make the OR true first, but C = FALSE is false, so AND gives false.
      assertFalse(evaluate("(A = 1 OR N = 'x') AND C = FALSE"));
      // Keywords and property names match ignoring case: NOT a = 1 is false, c = true is true.
      assertTrue(evaluate("not a = 1 or c = true"));
      }

  @Test
  public void numbersCompareByValueAndNeverWithStrings()
    throws WBEMException
      {
      // The Long 1 becomes BigDecimal 1, and compareTo with 1.0 gives 0 even though equals would
      // not.
      assertTrue(evaluate("A = 1.0 AND A < 2"));
      assertFalse(evaluate("A = '1'"));
      assertFalse(evaluate("N = 10"));
      // Strings compare by text, and "10" sorts before "9" because '1' < '9'.
      assertTrue(evaluate("N < '9'"));
      }

  @Test
  public void aMissingPropertyIsNullAndComparesFalse()
    throws WBEMException
      {
      assertTrue(evaluate("Z IS NULL AND A IS NOT NULL"));
      // Z is missing, so every comparison on it is false, even a pair that covers all values.
      assertFalse(evaluate("Z = 1 OR Z <> 1"));
      }

  @Test
  public void languageAndQueryAreCheckedBeforeAnyInstance()
    throws WBEMException
      {
      assertRefused(14, "WQL", "A = 1");
      // The trailing "<>" has no literal, so the check parse hits the end of the tokens.
      assertRefused(15, "DMTF:FQL", "A = 1 OR N <>");
      assertTrue(FQLParser.getFQLParser(null, null, OP, WBEMOperation.ENUMERATEINSTANCES).evaluate(new CIMInstance(OP, PROPS)));
      }
  }
