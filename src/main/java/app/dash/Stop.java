/*
 * Holds a stop's type, name and address as an immutable value whose equality, hash and text form
 * are all built from those three fields.
 */
package app.dash;

import java.util.Objects;

/** A single stop in a multi-stop trip. */
public final class Stop {
    public final String type;
    public final String name;
    public final String address;

    public Stop(String type, String name, String address) {
        this.type = type;
        this.name = name;
        this.address = address;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Stop)) {
            return false;
        }
        Stop other = (Stop) o;
        // Objects.equals lets two null fields match each other, so stops with the same missing
        // values compare equal.
        if (!Objects.equals(type, other.type)) {
            return false;
        }
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        if (!Objects.equals(address, other.address)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // type is hashed without a null check, so it must be non-null here, while a null name or
        // address adds 0.
        int result = type.hashCode() * 31;
        result = (result + (name == null ? 0 : name.hashCode())) * 31;
        return result + (address != null ? address.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Stop(type=" + type + ", name=" + name + ", address=" + address + ")";
    }
}
