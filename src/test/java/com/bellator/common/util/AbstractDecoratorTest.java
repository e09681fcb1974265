package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class AbstractDecoratorTest {

    interface Greeter {
        String greet(String name) throws IOException;
    }

    static class Shouting extends AbstractDecorator implements Greeter {
        Shouting(Greeter subject) {
            super(subject);
        }

        @Override
        public Class getDecoratedInterface() {
            return Greeter.class;
        }

        @Override
        public String greet(String name) throws IOException {
            return ((Greeter) getDecoratedObject()).greet(name).toUpperCase();
        }
    }

    private static Greeter proxy(Greeter subject) {
        return (Greeter) Proxy.newProxyInstance(Greeter.class.getClassLoader(), new Class[] {Greeter.class}, new Shouting(subject));
    }

    @Test
    void proxyRunsDecoratorAndPassesOnDeclaredExceptions() throws Exception {
        assertEquals("HELLO ANN", proxy(name -> "hello " + name).greet("Ann"));

        Greeter failing = proxy(name -> {
            throw new IOException("offline");
        });
        assertEquals("offline", assertThrows(IOException.class, () -> failing.greet("Ann")).getMessage());
    }
}
