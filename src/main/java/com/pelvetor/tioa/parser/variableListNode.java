package com.pelvetor.tioa.parser;

/**
 * A {@code variableListNode} contains factors of {@code variableNodes}.
 */
public class variableListNode extends FactoredListNode<variableNode, ltoken>
{
  /**
   * Add the ltokens embedded in the "factor" passed in as the first argument
   * to the variableListNode we're extending.  Whether each element starts
   * a new factor is communicated to variableNode.newFactor().
   *
   * @param factor The factor that we are extracting to a variableListNode
   * @param note The note we will attach to each ltoken we extract.
   */
  @Override
  protected void addFactor(ListNode<ltoken> factor, final ltoken note)
  {
    for ( int n = 0; n < factor.size(); n++ )
    {
      // Each extracted variable takes the sort stored in the factor's info.
      variableNode elem = variableNode.extract(factor, n);

      /*
       * Only the first element of the factor starts a new factor.
       */
      elem.newFactor(n == 0);

      v.addElement(elem);
      // The note list is kept parallel to v, with one note per element.
      this.note.addElement(note);
    }
  }
}
