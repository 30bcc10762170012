/*
 * Converts formula text to postfix order with a shunting-yard pass. Operands go straight to a
 * PendingQueue, while operators wait on a StateStack until pushOperator moves them out. Function
 * names are recognised case-insensitively, and each argument inside their parentheses is parsed on
 * its own through ValueResolver or FormulaParser2. Bare names resolve to values or bookmark sums.
 * Parsing stops early when an operand directly follows another operand, and returns null when an
 * operand cannot be built.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;

class FormulaParser3
{
    /**
     * Each name's position is the case number in createFunction, so entries must keep this order.
     * Lookups upper-case the token first.
     */
    private static final StringIndexMap functionNames = new StringIndexMap(
        "ABS",
        "AND",
        "AVERAGE",
        "COUNT",
        "DEFINED",
        "FALSE",
        "IF",
        "INT",
        "MAX",
        "MIN",
        "MOD",
        "NOT",
        "OR",
        "PRODUCT",
        "ROUND",
        "SIGN",
        "SUM",
        "TRUE"
    );
    /**
     * Postfix result, filled by operand reads and operator pops.
     */
    private PendingQueue output;
    /**
     * Operators and opening parentheses still waiting for their operands.
     */
    private StateStack operators;
    private CharScanner lexer;

    private FormulaParser3(CharScanner lexer)
    {
        this.lexer = lexer;
    }

    /**
     * Two-character operators are tried before their one-character prefixes (>= before >, and <=
     * and <> before <); otherwise "<=" would split into "<" and "=". A minus becomes a
     * NegatingTransform when an operand is expected, so "-3" and "2*-3" negate while "2-3"
     * subtracts. Returns null when nothing matches.
     */
    private ElementBase parseOperator(boolean allowNegation)
    {
        ElementBase node = null;
        if (this.lexer.matchString("+"))
        {
            node = new SumNode();
        }
        else if (this.lexer.matchString("-"))
        {
            node = !allowNegation ? (ElementBase)new SubtractOperator() : (ElementBase)new NegatingTransform();
        }
        else if (this.lexer.matchString("%"))
        {
            node = new PercentScaleStage();
        }
        else if (this.lexer.matchString("*"))
        {
            node = new MultiplyOperator();
        }
        else if (this.lexer.matchString("/"))
        {
            node = new DivideOperator();
        }
        else if (this.lexer.matchString("^"))
        {
            node = new PowerOperator();
        }
        else if (this.lexer.matchString("="))
        {
            node = new EqualsOperator();
        }
        else if (this.lexer.matchString(">="))
        {
            node = new GreaterEqualOperator();
        }
        else if (this.lexer.matchString(">"))
        {
            node = new GreaterThanNode();
        }
        else if (this.lexer.matchString("<="))
        {
            node = new LessEqualOperator();
        }
        else if (this.lexer.matchString("<>"))
        {
            node = new NotEqualOperator();
        }
        else if (this.lexer.matchString("<"))
        {
            node = new LessOperator();
        }
        else if (this.lexer.matchString("("))
        {
            node = new OpeningParenthesis();
        }
        else if (this.lexer.matchString(")"))
        {
            node = new ClosingParenthesis();
        }
        return node;
    }

    static PendingQueue parse(CharScanner lexer) throws java.lang.Exception
    {
        return new FormulaParser3(lexer).parseExpression();
    }

    /**
     * Unknown names give null, which lets parseOperand fall back to numbers and then names.
     */
    private static FormulaEvaluator createFunction(String name)
    {
        FormulaEvaluator node = null;
        switch (functionNames.indexOf(name.toUpperCase()))
        {
            case 0:
                node = new AbsFunction();
                break;
            case 1:
                node = new AndFunction();
                break;
            case 2:
                node = new AverageFunction();
                break;
            case 3:
                node = new CountFunction();
                break;
            case 4:
                node = new DefinedFunction();
                break;
            case 5:
                node = new FalseValueFunction();
                break;
            case 6:
                node = new IfFunction();
                break;
            case 7:
                node = new IntFunction();
                break;
            case 8:
                node = new MaxFunction();
                break;
            case 9:
                node = new MinFunction();
                break;
            case 10:
                node = new ModuloOperator();
                break;
            case 11:
                node = new NotFunction();
                break;
            case 12:
                node = new LogicalOrFunction();
                break;
            case 13:
                node = new ProductFunction();
                break;
            case 14:
                node = new RoundFunction();
                break;
            case 15:
                node = new SignFunction();
                break;
            case 0x10:
                node = new AddFunction();
                break;
            case 0x11:
                node = new TrueValueFunction();
                break;
            default:
                node = null;
                break;
        }
        return node;
    }

    private void pushOperator(ElementBase op)
    {
        // An opening parenthesis is always pushed without popping anything.
        if ((operators.depth() != 0) && !op.isOpeningParenthesis())
        {
            // A closing parenthesis pops operators to the output up to the first
            // opening parenthesis. That one is discarded, and the closing one is not pushed.
            if (op.isClosingParenthesis())
            {
                while (operators.depth() > 0)
                {
                    ElementBase topOp = operators.pop();
                    if (topOp.isOpeningParenthesis())
                    {
                        break;
                    }
                    this.output.offer((FormulaEvaluator)topOp);
                }
                return;
            }

            // Stacked operators whose kind is at most the incoming one's are output first, so
            // equal kinds group left to right. For a-b-c, the first minus is output before the
            // second is pushed, giving a b - c -.
            while (operators.depth() > 0 && op.kind() >= operators.peek().kind())
            {
                output.offer((FormulaEvaluator)operators.pop());
            }
        }

        operators.push(op);
    }

    /**
     * Expects the lexer on the opening parenthesis. Splits the text up to the matching closing
     * parenthesis into arguments for addArgument. isQuoted starts true and flips at each double
     * quote, and delimiters and parentheses count only while it is true. nestedParens keeps a ')'
     * that closes an inner group from ending the call.
     */
    private void parseFunctionArgs(ExpressionNode funcCall) throws Exception
    {
        this.lexer.advance();
        // reads up to the matching closing parenthesis, splitting arguments at
        // delimiters outside quotes and nested parentheses.
        int argStart = this.lexer.getPosition();
        // currentChar is the character that the advance below consumes, so the loop tests it one
        // position behind the lexer.
        char currentChar = this.lexer.peekChar();
        this.lexer.advance();

        boolean isQuoted = true;
        // number of nested parentheses since last delimiter.
        int nestedParens = 0;
        char[] delimiters = StringUtil.getDelimiters();
        // The end of the text also ends the loop, so an unclosed list takes the rest of the
        // formula.
        while (!this.lexer.atEnd() && (currentChar != ')' || nestedParens != 0 || !isQuoted))
        {
            if (this.lexer.matchAnyChar(delimiters))
            {
                if ((nestedParens == 0) && isQuoted)
                {
                    this.addArgument(funcCall, argStart);
                    argStart = this.lexer.getPosition();
                }
            }
            else if (currentChar == '"')
            {
                isQuoted = !isQuoted;
            }
            else if (currentChar == '(')
            {
                if (isQuoted)
                {
                    nestedParens++;
                }
            }
            else if (currentChar == ')')
            {
                if (isQuoted)
                {
                    nestedParens--;
                }
            }

            currentChar = this.lexer.peekChar();
            this.lexer.advance();
        }

        // The last argument is added after the loop; for "SUM()" this passes one empty text.
        this.addArgument(funcCall, argStart);
    }

    /**
     * Takes the text from startPos up to one before the current position, which drops the last
     * character read, then trims it. With startPos 4 and the lexer at 7, the argument is the
     * characters at 4 and 5. For a multi-valued node the text is first offered to
     * ValueResolver.resolve, and only a null result sends it to FormulaParser2.parseText.
     */
    private void addArgument(ExpressionNode node, int startPos) throws Exception
    {
        int delta = this.lexer.getPosition() - startPos;
        int endPos = (startPos + delta) - 1;
        String str = this.lexer.getSourceText().substring(startPos, endPos - startPos + startPos);
        str = MessageFormatter.trim(str);
        if (node.isMultiValued())
        {
            FormulaEvaluator rowRef = ValueResolver.resolve(this.lexer, str);
            if (rowRef != null)
            {
                node.getChildren().add(rowRef);
                return;
            }
        }
        Expression argExpr = FormulaParser2.parseText(this.lexer.getOwner(), str);
        node.getChildren().add(argExpr);
    }

    /**
     * The characters that end a token in readToken; the space is among them, so a token never
     * spans a blank.
     */
    private static boolean isDelimiter(char currentChar)
    {
        switch (currentChar)
        {
            case '%':
            case '(':
            case ')':
            case '*':
            case '+':
            case '-':
            case '/':
            case '<':
            case '=':
            case '>':
            case '\\':
            case '^':
            case ' ':
                return true;
            default:
                return false;
        }
    }

    /**
     * Tries the token as a function name, then as a number through NumberValue.parse, then as a
     * name. A function consumes a following parenthesised list after optional whitespace; without
     * one, it is returned with no arguments.
     */
    private FormulaEvaluator parseOperand() throws Exception
    {
        String token = this.readToken();
        FormulaEvaluator node = createFunction(token);
        if (node != null)
        {
            this.lexer.skipWhitespace();
            if (!this.lexer.atEnd() && (this.lexer.peekChar() == '('))
            {
                parseFunctionArgs((ExpressionNode)node);
            }
            return node;
        }
        node = parseSpecialToken(token);
        if (node != null)
        {
            return node;
        }
        return parseName(token);
    }

    private static FormulaEvaluator parseSpecialToken(String token)
    {
        return NumberValue.parse(token);
    }

    /**
     * The name is resolved with the flag false. A name starting with a digit returns that result
     * as it is, and a null result makes parseExpression return null. For other names the
     * BookmarkSumFunction wins unless the name resolved and no bookmark of that name exists.
     */
    private FormulaEvaluator parseName(String name) throws Exception
    {
        FormulaEvaluator res = ValueResolver.resolveWithFlag(this.lexer, name, false);
        if (Character.isDigit(name.charAt(0)))
        {
            // a name starting with a digit is not looked up as a bookmark
            return res;
        }
        BookmarkSumFunction bookmarkSum = new BookmarkSumFunction(this.lexer, name);
        return ((res != null) && (bookmarkSum.findBookmark() == null)) ? res : (FormulaEvaluator)bookmarkSum;
    }

    /**
     * Stops before a delimiter without consuming it, so the next loop pass reads it as an
     * operator. At "AB+1" the token is "AB" and the lexer stays on '+'.
     */
    private String readToken()
    {
        StringBuilder builder = new StringBuilder();
        while (this.lexer.getPosition() < this.lexer.getSourceText().length())
        {
            char currentChar = this.lexer.peekChar();
            if (isDelimiter(currentChar))
            {
                return builder.toString();
            }
            if (currentChar != ' ')
            {
                builder.append(currentChar);
            }
            this.lexer.advance();
        }
        return builder.toString();
    }

    /**
     * Operands go to output and operators through pushOperator, and the rest of the stack is
     * flushed at the end. For "-5" the minus comes while an operand is expected, giving 5 followed
     * by the negation. For "2 3" the blank is skipped, '3' is not an operator, and the loop stops
     * with only 2 in the output.
     */
    PendingQueue parseExpression() throws java.lang.Exception
    {
        this.output = new PendingQueue();
        this.operators = new StateStack();

        // true if an operand is expected at the current position.
        boolean expectOperand = true;
        // true once an operand counts as read; a further operand without an
        // operator in between ends the expression.
        boolean canFlowIntoOperator = false;
        while (!this.lexer.atEnd())
        {
            // A single '=' at the very start is skipped, so "=1+2" parses like "1+2".
            if (this.lexer.getPosition() == 0 && this.lexer.peekChar() == '=')
            {
                this.lexer.advance();
            }
            // Each pass consumes one blank and leaves expectOperand and canFlowIntoOperator
            // unchanged.
            if (this.lexer.peekChar() == ' ')
            {
                this.lexer.advance();
            }
            else
            {
                ElementBase newOp = parseOperator(expectOperand);
                if (newOp != null)
                {
                    pushOperator(newOp);
                    expectOperand = !newOp.isClosingParenthesis();
                    // after a closing parenthesis or a percent operator the
                    // preceding operand still counts as read.
                    canFlowIntoOperator = newOp.isClosingParenthesis() || (newOp instanceof PercentScaleStage);
                }
                else if (canFlowIntoOperator)
                {
                    break;
                }
                else
                {
                    FormulaEvaluator operand = this.parseOperand();
                    // Null here fails the whole parse and discards the output built so far.
                    if (operand == null)
                    {
                        return null;
                    }
                    output.offer(operand);
                    expectOperand = false;
                    canFlowIntoOperator = true;
                }
            }
        }

        // push the rest of operators on the output
        while (operators.depth() > 0)
        {
            output.offer((FormulaEvaluator)operators.pop());
        }
        return output;
    }
}
