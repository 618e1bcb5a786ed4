package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * The signature of an operator: domain sorts and a range sort.
 */
public class signature extends Unit implements SPrintable {
  private sort[] domain;
  private sort range;

  public int arity() { return domain.length; }
  public sort domain(int n) { return domain[n]; }
  public sort range() { return range; }

  // The domain sorts followed by the range: signature(a, b, r) is a, b -> r.
  public signature(sort... s) {
    // Needs at least one sort, the range. Only the elements are copied, so the caller's array is
    // not kept.
    range = s[s.length - 1];
    domain = new sort[s.length - 1];
    System.arraycopy(s, 0, domain, 0, domain.length);
  }

  // The range first, then the domain.
  public signature(sort range, sort[] domain) {
    this.range = range;
    // Cloned, so later changes to the caller's array leave this signature unchanged.
    this.domain = (sort[]) domain.clone();
  }

  public boolean similar(signature s) {
    if (s == null || s.domain.length != domain.length || !range.equals(s.range)) return false;
    for (int i = 0; i < domain.length; i++)
      if (!domain[i].equals(s.domain[i])) return false;
    return true;
  }

  public boolean equals(Object o) {
    return o instanceof signature && similar((signature) o);
  }

  public int hashCode() {
    int h = range.hashCode();
    // Evaluated as (17*h) ^ hash. For example, range hash 1 and one domain hash 2 give 17^2 = 19.
    for (int i = 0; i < domain.length; i++)
      h = 17 * h ^ domain[i].hashCode();
    return h;
  }

  public prettyprinter print(prettyprinter pp) {
    pp.fill().list(domain, ",");
    // A constant has no domain and prints as "-> r", with no leading blank.
    if (domain.length > 0) pp.blank();
    return pp.put("->").blank().print(range).end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  // ((domain sort ids) range sort id)
  public SValue toSValue() {
    SList dom = new SList();
    for (int i = 0; i < domain.length; i++)
      dom.add(domain[i].toSValue());
    return SExp.makeSList(dom, range.toSValue());
  }
}
