package com.ws.wbem.query.fql;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.WBEMException;
import javax.wbem.WBEMOperation;

/**
 * The DMTF:FQL filter on an instance's own properties.
 */
public class FQLParser
  {

  private static final String  DMTF_FQL = "DMTF:FQL";
  // Any other character is a token of its own, which the parser refuses.
  private static final Pattern TOKEN    = Pattern.compile("\\s*('[^']*'|\"[^\"]*\"|[+-]?[\\d.]+([eE][+-]?\\d+)?|<=|>=|<>|\\w+|\\S)");

  private final ArrayList<String> mTokens;
  private int                     mPos;

  private FQLParser(ArrayList<String> tokens)
      {
      mTokens = tokens;
      }

  /**
   * No language and no query let every instance pass; a query is parsed here once, so that a
   * malformed one is refused before any instance is looked at.
   */
  public static FQLParser getFQLParser(String language, String query, CIMObjectPath op, WBEMOperation operation)
    throws WBEMException
      {
      if (null == language && null == query)
        {
        return new FQLParser(null);
        }
      final String where = " in " + operation + " on " + op;
      // A query with no language, or with any language but DMTF:FQL (in any case), is refused with
      // 14.
      if (!DMTF_FQL.equalsIgnoreCase(language))
        {
        throw new WBEMException(14, "query language " + language + " is not supported" + where);
        }
      try
        {
        final ArrayList<String> tokens = new ArrayList<String>();
        // Under DMTF:FQL a null query gives no tokens and is refused as an unexpected end.
        final Matcher m = TOKEN.matcher(null == query ? "" : query);
        while (m.find())
          {
          tokens.add(m.group(1));
          }
        final FQLParser ret = new FQLParser(tokens);
        // Dry run on an instance with no properties: every value is null and every comparison is
        // false, so only a syntax error can throw.
        ret.evaluate(new CIMInstance(op, new CIMProperty<?>[0]));
        return ret;
        }
      catch (IllegalArgumentException e)
        {
        throw new WBEMException(15, "invalid query " + query + ": " + e.getMessage() + where);
        }
      }

  // A malformed query throws IllegalArgumentException, seen only by the check in getFQLParser.
  public boolean evaluate(CIMInstance ci)
      {
      if (null == mTokens)
        {
        return true;
        }
      // The position lives in the parser, so one parser must not evaluate two instances at once.
      mPos = 0;
      final boolean ret = or(ci);
      // Leftover tokens are refused, e.g. the ")" in "A = 1 )".
      if (mPos < mTokens.size())
        {
        throw new IllegalArgumentException("unexpected " + mTokens.get(mPos));
        }
      return ret;
      }

  // The operands are combined without short cuts, so that every part of the query is parsed.
  private boolean or(CIMInstance ci)
      {
      boolean ret = and(ci);
      while (accept("OR"))
        {
        ret |= and(ci);
        }
      return ret;
      }

  private boolean and(CIMInstance ci)
      {
      boolean ret = not(ci);
      while (accept("AND"))
        {
        ret &= not(ci);
        }
      return ret;
      }

  private boolean not(CIMInstance ci)
      {
      // NOT takes a single comparison or parenthesised group, so it binds tighter than AND, which
      // binds tighter than OR.
      if (accept("NOT"))
        {
        return !not(ci);
        }
      if (accept("("))
        {
        final boolean ret = or(ci);
        expect(")");
        return ret;
        }
      final String name = next();
      // A number or quoted string where a property name belongs is refused.
      if (!Character.isJavaIdentifierStart(name.charAt(0)))
        {
        throw new IllegalArgumentException("at " + name);
        }
      final CIMProperty<?> p = ci.getProperty(name);
      final Object value = null == p ? null : p.getValue();
      if (accept("IS"))
        {
        final boolean isNot = accept("NOT");
        expect("NULL");
        // A null value with IS NULL gives false != true, which is true; with IS NOT NULL it gives
        // false.
        return isNot != (null == value);
        }
      final String op = next();
      if (!op.matches("<=|>=|<>|[=<>]"))
        {
        throw new IllegalArgumentException("at " + op);
        }
      final String t = next();
      if (t.matches("'.*'|\".*\""))
        {
        // The quotes are stripped; both ' and " delimit a string.
        return compare(value, op, t.substring(1, t.length() - 1));
        }
      if ("TRUE".equalsIgnoreCase(t) || "FALSE".equalsIgnoreCase(t))
        {
        // Boolean.valueOf ignores case, so "true" and "TRUE" give the same literal.
        return compare(value, op, Boolean.valueOf(t));
        }
      // anything else must be a number: BigDecimal refuses the rest with NumberFormatException
      return compare(value, op, new BigDecimal(t));
      }

  /**
   * Only values of the literal's kind compare: numbers by value, a reference as its path's text
   * with a string; a missing value, or any other mix, is false.
   */
  @SuppressWarnings("unchecked")
  private static boolean compare(Object value, String op, Comparable<?> literal)
      {
      // A reference property is compared through its toString text.
      Object v = value instanceof CIMObjectPath ? value.toString() : value;
      if (v instanceof Number)
        {
        // Any Number becomes BigDecimal, whose compareTo ignores scale: Long 1 and literal 1.0
        // give 0.
        v = new BigDecimal(v.toString());
        }
      // No cross-kind conversion: the string "10" never equals the number 10.
      if (null == v || v.getClass() != literal.getClass())
        {
        return false;
        }
      final int c = ((Comparable<Object>) v).compareTo(literal);
      // "<>" holds both "<" and ">", and "<=" and ">=" hold "="
      return op.contains("<") && c < 0 || op.contains(">") && c > 0 || op.contains("=") && 0 == c;
      }

  private String next()
      {
      if (mPos == mTokens.size())
        {
        throw new IllegalArgumentException("unexpected end");
        }
      return mTokens.get(mPos++);
      }

  private boolean accept(String keyword)
      {
      if (mPos < mTokens.size() && mTokens.get(mPos).equalsIgnoreCase(keyword))
        {
        mPos++;
        return true;
        }
      return false;
      }

  private void expect(String keyword)
      {
      if (!accept(keyword))
        {
        throw new IllegalArgumentException(keyword + " expected");
        }
      }
  }
