package com.yr.cdread.utils.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StateMachineTest {

    @Test
    public void transitionsRunLeaveEnterUpdateAndUnmatchedSignalsRunTheirAction() {
        List<String> log = new ArrayList<>();
        StateMachine machine = new StateMachine();
        State start = machine.createState("start");
        State read = machine.createState("read");
        Signal loaded = machine.createSignal("loaded");
        Signal again = machine.createSignal("again");
        Signal other = machine.createSignal("other").setAction(() -> log.add("other action"));

        machine.setInitialState(start);
        start.addTransition(loaded, read)
                .onEnter(s -> log.add("start enter"))
                .onLeave(s -> log.add("start leave"));
        read.addTransition(again, read)
                .onEnter(s -> log.add("read enter"))
                .onUpdate(s -> log.add("read update " + s.name))
                .onLeave(s -> log.add("read leave"));

        machine.start();
        assertEquals("[start enter]", log.toString());

        log.clear();
        loaded.dispatch();
        assertSame(read, machine.getCurrentState());
        assertEquals("[start leave, read enter, read update loaded]", log.toString());

        // A transition to the same state only updates it.
        log.clear();
        again.dispatch();
        assertEquals("[read update again]", log.toString());

        log.clear();
        other.dispatch();
        loaded.dispatch();
        assertSame(read, machine.getCurrentState());
        assertEquals("[other action]", log.toString());

        machine.stop();
        again.dispatch();
        assertEquals("[other action]", log.toString());
    }
}
