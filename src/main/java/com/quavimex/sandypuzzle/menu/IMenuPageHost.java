/*
 * Lets a page open another page or go back a step.
 */
package com.quavimex.sandypuzzle.menu;

public interface IMenuPageHost {
  void showPage(MenuPage page);
  void back();
}
