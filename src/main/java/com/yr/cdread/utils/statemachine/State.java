/*
 * A machine node holding enter, update and leave callbacks plus a chain of signal transitions.
 * Each addTransition wraps the previous chain, so the newest transition is tested first. If none
 * match, the signal's own action runs.
 */
package com.yr.cdread.utils.statemachine;

public class State {
  @FunctionalInterface interface SignalAction {
    void apply(final Signal s);
  }

  @FunctionalInterface public interface StateAction {
    void apply(final Signal s);
  }

  public final StateMachine machine;
  public final String name;
  /**
   * Package-private so StateMachine.handleSignal can call it. While it is null, the machine
   * ignores signals in this state.
   */
  SignalAction transition;
  private StateAction onEnter;
  private StateAction onUpdate;
  private StateAction onLeave;

  State(String name, StateMachine machine) {
    this.name = name;
    this.machine = machine;
  }

  public State addTransition(final Signal signal, final State state) {
    validate(state, machine);
    Signal.validate(signal, machine);
    final SignalAction pre = transition != null ? transition : s -> {
      if (s.getAction() != null) {
        s.getAction().run();
      }
    };

    // On a match the order is: this state's leave, the machine switches, the target's enter, then
    // the target's update. A self-transition skips leave and enter but still runs update. If the
    // same signal is added twice, the newer target wins because it is checked first.
    transition = s -> {
      if (s == signal) {
        if (onLeave != null && state != this) {
          onLeave.apply(s);
        }
        machine.setCurrentState(state);
        if (state.onEnter != null && state != this) {
          state.onEnter.apply(s);
        }
        if (state.onUpdate != null) {
          state.onUpdate.apply(s);
        }
      } else {
        pre.apply(s);
      }
    };

    return this;
  }

  public State onUpdate(final StateAction onUpdate) {
    this.onUpdate = onUpdate;
    return this;
  }

  public State onEnter(final StateAction onEnter) {
    this.onEnter = onEnter;
    return this;
  }

  public State onLeave(final StateAction onLeave) {
    this.onLeave = onLeave;
    return this;
  }

  public static void validate(State state, StateMachine targetMachine) {
    if (state == null) {
      throw new RuntimeException("state must not be null!");
    }
    if (targetMachine != null && state.machine != targetMachine) {
      throw new RuntimeException(
          "state's machine(" + state.machine + ") is not equal this(" + targetMachine + ")");
    }
  }

  @Override public String toString() {
    return "LState{" +
        "name='" + name + '\'' +
        '}';
  }
}
