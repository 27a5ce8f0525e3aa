package com.nortanor.core.components.presenters.result;

/**
 * One label and value row of the result list, with an optional second value below the value. Each
 * getter turns a null field into an empty string, so callers never receive null.
 */
class ResultObject {
    private String left;
    private String right;
    private String rightBottom;

    ResultObject(String left, String right){
        this.left = left;
        this.right = right;
    }

    /**
     * The three-value form fills rightBottom; the two-value form leaves it null, which
     * getRightBottom reports as empty.
     */
    ResultObject(String left, String right, String rightBottom){
        this.left = left;
        this.right = right;
        this.rightBottom = rightBottom;
    }

    public String getLeft() {
        return this.left != null ? left: "";
    }

    public String getRight() {
        return this.right != null ? right: "";
    }

    public String getRightBottom() {
        return this.rightBottom != null ? rightBottom: "";
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setRightBottom(String rightBottom) {
        this.rightBottom = rightBottom;
    }
}
