/*
 * Holds four independent Border slots, each null until its setter runs. The setters accept any
 * value, null included, and the getters return the stored reference.
 */
package app.rtf;

class UnitSlots {
    private Border first;
    private Border second;
    private Border third;
    private Border fourth;

    Border getFirst() {
        return this.first;
    }

    void setFirst(Border first) {
        this.first = first;
    }

    Border getSecond() {
        return this.second;
    }

    void setSecond(Border second) {
        this.second = second;
    }

    Border getThird() {
        return this.third;
    }

    void setThird(Border third) {
        this.third = third;
    }

    Border getFourth() {
        return this.fourth;
    }

    void setFourth(Border fourth) {
        this.fourth = fourth;
    }
}
