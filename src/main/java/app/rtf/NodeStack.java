package app.rtf;

import java.util.Stack;

/**
 * Expression stack for formula evaluation. Popping an empty stack returns a syntax-error string
 * token instead of throwing.
 */
class NodeStack
{
  private Stack stack = new Stack();

  Expression pop()
  {
    if (this.stack.size() == 0)
      return new StringToken("!Syntax Error");
    return (Expression)this.stack.pop();
  }

  void push(Expression expr) {
    this.stack.push(expr);
  }
}
