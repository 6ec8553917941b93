/*
 * Owns a hidden start state and start signal. setInitialState links them, and start moves from the
 * start state into the initial state by sending the start signal. After that, handleSignal passes
 * each signal to the current state's transition chain.
 */
package com.yr.cdread.utils.statemachine;

public class StateMachine {
  private static final String TAG = "e";
  private final Signal startSignal = new Signal("start signal", this);
  private final State startState = new State("start state", this);

  private State initialState;
  private State currentState;
  private boolean stopped;

  public State createState(String name) {
    return new State(name, this);
  }

  public Signal createSignal(String name) {
    return new Signal(name, this);
  }

  public void handleSignal(Signal signal) {
    Signal.validate(signal, this);
    // Signals are dropped before start and after stop, because currentState is null then.
    if (currentState == null || currentState.transition == null || stopped) {
      return;
    }
    currentState.transition.apply(signal);
  }

  public void setInitialState(State state) {
    State.validate(state, this);
    this.initialState = state;
    // start 信号 触发 进入init state
    startState.addTransition(startSignal, this.initialState);
  }

  void setCurrentState(State state) {
    this.currentState = state;
  }

  public void start() {
    // Runs only while currentState is null, so a second start before stop does nothing. Without
    // setInitialState first, the machine stays in the start state.
    if (currentState == null) {
      currentState = startState;
      stopped = false;
      handleSignal(startSignal);
    }
  }

  public void stop() {
    currentState = null;
  }

  public State getCurrentState() {
    return currentState;
  }
}
