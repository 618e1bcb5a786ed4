/*
 * Holds checker-wide flags as static fields, so a change is seen everywhere at once. Setters are
 * protected and reachable only from this package or subclasses, while getters are public. Each
 * flag starts false except simplify.
 */
package com.pelvetor.tioa.checker;

public
class Options
{
   private static boolean debug = false;

   protected static void
   debug (boolean d)
   {
       debug = d;
   }

   public static boolean
   debug()
   {
       return debug;
   }

   private static boolean expand = false;

   protected static void
   expand (boolean e)
   {
       expand = e;
   }

   public static boolean
   expand()
   {
       return expand;
   }

   private static boolean desug = false;

   protected static void
   desug (boolean d)
   {
       desug = d;
   }

   public static boolean
   desug()
   {
       return desug;
   }

   private static boolean components = false;

   protected static void
   components (boolean c)
   {
       components = c;
   }

   public static boolean
   components()
   {
       return components;
   }

   /**
    * Starts true, unlike every other flag, so simplification stays on unless simplify(false) is
    * called.
    */
   private static boolean simplify = true;

   protected static void
   simplify (boolean s)
   {
       simplify = s;
   }

   public static boolean
   simplify()
   {
       return simplify;
   }
   
   private static boolean compositeComponent = false;
   
   protected static void
   compositeComponent(boolean c)
   {
       compositeComponent = c;
   }
   
   public static boolean
   compositeComponent()
   {
       return compositeComponent;
   }
}
