/*
 * A named event bound to one StateMachine when it is created; dispatch hands it to that machine.
 * The optional Runnable runs when the current state has no transition matching this signal.
 */
package com.yr.cdread.utils.statemachine;

public class Signal {
  public final StateMachine machine;
  public final String name;
  private Runnable action;

  Signal(String name, StateMachine machine) {
    this.name = name;
    this.machine = machine;
  }

  public void dispatch() {
    this.machine.handleSignal(this);
  }

  /**
   * A null signal always throws. A null target machine skips the ownership check.
   */
  public static void validate(Signal signal, StateMachine targetMachine) {
    if (signal == null) {
      throw new RuntimeException("signal must not be null!");
    }
    if (targetMachine != null && signal.machine != targetMachine) {
      throw new RuntimeException(
          "signal's machine(" + signal.name + ") is not equal this(" + targetMachine + ")");
    }
  }

  Runnable getAction() {
    return action;
  }

  public Signal setAction(Runnable action) {
    this.action = action;
    return this;
  }

  @Override public String toString() {
    return "LSignal{" +
        "name='" + name + '\'' +
        '}';
  }
}
