/*
 * Keeps screen states last-in, first-out on a java.util.Stack. push ignores null, and peek and pop
 * throw EmptyStackException when the stack is empty, so check isEmpty first.
 */
package unnamed;

import java.util.Stack;

public final class ScreenStack {

    private final Stack stack = new Stack();

    public final void push(ScreenState screenState) {
        if (screenState != null) {
            this.stack.push(screenState);

        }
    }

    public final Object peek() {
        return this.stack.peek();
    }

    public final boolean isEmpty() {
        return this.stack.isEmpty();
    }

    public final Object pop() {
        return this.stack.pop();
    }

    public final void clear() {
        this.stack.removeAllElements();
    }
}
