package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlRewriteTest {
  private static Expression leaf(String text) {
    return new Expression(text, null);
  }

  private static Expression call(String name, Expression... args) {
    AstList<Expression> list = new AstList<>();
    list.addAll(List.of(args));
    return new Expression(name, list);
  }

  private static SelectNode select(JoinType join) {
    // Position 7 is what the union produced by the rewrite must carry.
    SelectNode s = new SelectNode(7);
    s.getProjections().add(leaf("a"));
    IdentifierQuoter t = IdentifierQuoter.ofTable("t").alias("x").build();
    // The "id" filter and then the negated "k" filter are pushed onto t, both with the same join
    // type.
    s.setFrom(FilterPushdown.pushFilter(FilterPushdown.pushFilter(t, "id", join, "=", "u.id", false), "k", join, "<>", 3, true));
    s.setWhere(new Condition("=", null));
    AstList<Expression> group = new AstList<>();
    group.add(leaf("a"));
    s.setGroupBy(group, true);
    s.setHaving(new Condition(">", null));
    s.setOrderBy(new AstList<>());
    s.getOrderBy().add(new OrderItem());
    s.setLimit(leaf("10"));
    s.setOffset(leaf("5"));
    return s;
  }

  @Test
  void fullJoinBecomesUnionOfLeftAndRightVariantsInNumberedDerivedTable() throws Exception {
    FullJoinRewriter rewriter = new FullJoinRewriter(null, new ArrayList<>());
    SelectNode s = select(JoinType.FULL);
    Condition where = s.getWhere();
    AstList<OrderItem> order = s.getOrderBy();
    // The FULL join is replaced by a union of a LEFT and a RIGHT variant, read through a derived
    // table.
    rewriter.visit(s, new Session(), new RewriteContext());

    // The derived table is named q plus a counter.
    assertEquals("q0", s.getFrom().getName());
    assertEquals("[q0.*]", s.getProjections().toString());
    assertSame(s.getProjections().get(0), s.getWildcard());
    // WHERE, GROUP BY and HAVING move into each side of the union.
    assertNull(s.getWhere());
    assertTrue(s.getGroupBy().isEmpty());
    assertFalse(s.isWithRollup());
    assertNull(s.getHaving());
    // ORDER BY, OFFSET and LIMIT apply to the whole union, not to each side
    assertSame(order, s.getOrderBy());
    assertEquals("10", s.getLimitRows().toString());
    assertEquals("5", s.getOffset().toString());

    UnionNode union = (UnionNode) s.getFrom().getQuery();
    assertEquals(7, union.getPosition());
    JoinType[] types = {JoinType.LEFT, JoinType.RIGHT};
    SelectNode[] sides = {(SelectNode) union.getLeft(), (SelectNode) union.getRight()};
    for (int i = 0; i < 2; i++) {
      IdentifierQuoter from = sides[i].getFrom();
      assertEquals("x", from.getName());
      assertEquals(2, from.size());
      JoinFilter second = from.getJoinFilters().get(1);
      // Both join filters on each side take that side's join type.
      assertEquals(types[i], from.getJoin().getType());
      assertEquals(types[i], second.getType());
      assertEquals("k", second.getColumn());
      assertEquals("<>", second.getOperator());
      assertEquals(3, second.getValue());
      assertTrue(second.isNegated());
      // Both sides share the same WHERE object.
      assertSame(where, sides[i].getWhere());
      assertNull(sides[i].getOrderBy());
      assertNull(sides[i].getLimit());
      assertNull(sides[i].getOffset());
      // WITH ROLLUP moves to each side together with GROUP BY.
      assertTrue(sides[i].isWithRollup());
    }

    SelectNode next = select(JoinType.FULL);
    // The counter lives in the rewriter, so its second rewrite gets q1. A null session and context
    // are accepted here.
    rewriter.visit(next, null, null);
    assertEquals("q1", next.getFrom().getName());
  }

  @Test
  void unionVisitedOnBothSidesAndOtherSelectsKept() throws Exception {
    SelectNode full = select(JoinType.FULL);
    SelectNode left = select(JoinType.LEFT);
    IdentifierQuoter leftFrom = left.getFrom();
    SelectNode noFrom = new SelectNode(null);
    UnionNode union = new UnionNode(full, null);
    union.addQuery(left);
    FullJoinRewriter rewriter = new FullJoinRewriter(null, new ArrayList<>());
    // Both branches of the union are visited; only the FULL join is rewritten.
    rewriter.visit(union, null, null);
    rewriter.visit(noFrom, null, null);

    assertEquals("q0", full.getFrom().getName());
    assertSame(leftFrom, left.getFrom());
    assertEquals(2, left.getJoinFilters().size());
    assertNotNull(left.getWhere());
    assertEquals("[a]", left.getProjections().toString());
    // A select without FROM is left as it is.
    assertNull(noFrom.getFrom());
  }

  @Test
  void concatFlattenAliasesFlattenedConcatsInUnionsAndDerivedTables() {
    // Nested CONCAT calls are flattened whatever their case, and non-CONCAT calls such as UPPER
    // stay as arguments.
    Expression nested = call("CONCAT", leaf("a"), call("concat", leaf("b"), call("CONCAT", leaf("c"))), call("UPPER", leaf("d")));
    Expression named = call("CONCAT", call("CONCAT", leaf("e")));
    named.setAlias("n");
    SelectNode inner = new SelectNode(null);
    inner.getProjections().add(nested);
    inner.getProjections().add(named);
    SelectNode outer = new SelectNode(null);
    outer.setFrom(IdentifierQuoter.fromQuery(inner).alias("d").build());
    UnionNode union = new UnionNode(new SelectNode(null), null);
    union.addQuery(outer);
    ConcatFlattenVisitor rule = new ConcatFlattenVisitor(new Session(), new ArrayList<>());

    // outer is not accepted, yet apply still reaches inner through the union and the derived
    // table.
    assertFalse(rule.accepts(outer));
    assertTrue(rule.accepts(inner));
    rule.apply(union, new RewriteContext());
    Expression flat = inner.getProjections().get(0);
    assertEquals("CONCAT(a, b, c, UPPER(d))", flat.toString());
    // The alias keeps the original text, so the result column name does not change.
    assertEquals("CONCAT(a, concat(b, CONCAT(c)), UPPER(d))", flat.getAlias());
    assertEquals("CONCAT(e)", inner.getProjections().get(1).toString());
    // An explicit alias is kept.
    assertEquals("n", inner.getProjections().get(1).getAlias());
  }

  @Test
  void criteriaOperatorNormalizedAndFailureCollectedNotThrown() {
    List<Exception> errors = new ArrayList<>();
    CriteriaVisitor visitor = new CriteriaVisitor(new ExecutionContext(), errors);
    CriteriaNode ne = new CriteriaNode(NodeType.Criteria, " != ");
    CriteriaNode like = new CriteriaNode(NodeType.Criteria, "like");
    CriteriaNode bad = new CriteriaNode(NodeType.Criteria, "=~");
    // Operators are trimmed, "!=" becomes "<>" and LIKE is uppercased.
    visitor.visitCriteria(ne, new CriteriaContext());
    visitor.visitCriteria(like, null);
    visitor.visitCriteria(bad, null);

    assertEquals("<>", ne.getOperator());
    assertEquals("LIKE", like.getOperator());
    // An unknown operator is left as it is, and its error is added to the list instead of thrown.
    assertEquals("=~", bad.getOperator());
    assertEquals(1, errors.size());
    assertTrue(visitor.matchesCriteria(ne));
    // A node without the Criteria type does not match.
    assertFalse(visitor.matchesCriteria(new CriteriaNode(null, "=")));
  }
}
