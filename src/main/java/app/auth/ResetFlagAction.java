package app.auth;

public final class ResetFlagAction implements z1.a_2 {
    public final int mode;
    public final F.e0_2 state;

    public ResetFlagAction(F.e0_2 state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object a() {
        // The same state holder gets different value types: mode 0 writes Boolean false, any other
        // mode writes Integer 1.
        switch (this.mode) {
            case 0 -> {
                this.state.setValue(Boolean.FALSE);
                return n1.l_2.a;
            }
            default -> {
                this.state.setValue(1);
                return n1.l_2.a;
            }
        }
    }
}
