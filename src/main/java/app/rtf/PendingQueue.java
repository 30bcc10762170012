/*
 * First-in, first-out queue of FormulaEvaluator objects; poll throws NoSuchElementException when
 * the queue is empty.
 */
package app.rtf;

import java.util.LinkedList;

class PendingQueue 
{
    private LinkedList queue;
    
    PendingQueue() {
        queue = new LinkedList();
    }
    
    FormulaEvaluator poll() {
        return ( FormulaEvaluator ) queue.removeFirst();
    }
    
    void offer( FormulaEvaluator formulaEvaluator ) {
        queue.addLast( formulaEvaluator );
    }
    
    int size() {
        return queue.size();
    }
}
