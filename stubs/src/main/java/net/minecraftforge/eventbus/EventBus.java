// Stand-in for Forge 47's event bus implementation: dispatches posted events to their listeners.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, Type genericFilter, EventPriority priority,
                            boolean receiveCanceled, Consumer<Event> handler) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            Type filter = null;
            if (method.getGenericParameterTypes()[0] instanceof ParameterizedType parameterized) {
                Type argument = parameterized.getActualTypeArguments()[0];
                // A plain wildcard argument such as GenericEvent<?> stays as the filter here and
                // never equals an event's type, whereas Forge treats an unbounded wildcard as no
                // filter.
                filter = argument instanceof ParameterizedType p ? p.getRawType() : argument;
            }
            Object receiver = isClass ? null : target;
            add(method.getParameterTypes()[0], filter, sub.priority(), sub.receiveCanceled(), event -> {
                try {
                    method.invoke(receiver, event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause instanceof RuntimeException runtime) throw runtime;
                    if (cause instanceof Error error) throw error;
                    throw new RuntimeException(cause);
                }
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Forge refuses a GenericEvent type here with IllegalArgumentException, pointing to
        // addGenericListener; this stub takes it with no filter, so the listener gets every
        // generic type.
        add(eventType(consumer), null, priority, false, cast(consumer));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        add(eventType(consumer), genericClassFilter, EventPriority.NORMAL, false, cast(consumer));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching;
        synchronized (listeners) {
            matching = listeners.stream().filter(l -> l.eventType.isInstance(event)
                    && (l.genericFilter == null || !(event instanceof GenericEvent<?> generic)
                        || l.genericFilter == generic.getGenericType())).toList();
        }
        for (Listener listener : matching) {
            if (!event.isCanceled() || listener.receiveCanceled) listener.handler.accept(event);
        }
        return event.isCanceled();
    }

    private void add(Class<?> eventType, Type filter, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {
        synchronized (listeners) {
            listeners.add(new Listener(eventType, filter, priority, receiveCanceled, handler));
            listeners.sort(Comparator.comparing(Listener::priority));
        }
    }

    private static Class<?> eventType(Consumer<?> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Cannot tell the event type of listener " + consumer);
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Consumer<Event> cast(Consumer<T> consumer) {
        return event -> consumer.accept((T) event);
    }
}
