/*
 * Lookup key pairing an operator trigger string with an arity; two keys are equal only when both
 * parts match.
 */
package com.pelvetor.tioa.parser;

class vocabKey
{
  String	trigger;
  int		arity;

  vocabKey (String trigger, int arity)
  {
    this.trigger = trigger;
    this.arity = arity;

    // The null check comes after assignment, but the exception still keeps a key with a null
    // trigger from being used.
    if ( trigger == null ) throw new InternalError("builtIns.vocabKey");
  }

  vocabKey (info inf) { this(inf.trigger, inf.arity); }

  @Override
  public boolean equals (Object obj)
  {
    return obj instanceof vocabKey ? equals((vocabKey)obj) : false;
  }

  public boolean equals (vocabKey t)
  {
    return
      t != null &&
      this.trigger.equals(t.trigger) &&
      this.arity == t.arity
	? true
	: false;
  }

  /*
  ** Combines both fields.
  */
  @Override
  public int hashCode() { return (trigger + arity).hashCode(); }
}
