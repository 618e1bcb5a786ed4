(tioa
  ((sorts
     (s0 "Bool" () (scope 0))
     (s2 "Int" () lit (scope 0)))
   (constructors)
   (ops
     (o0 (id "true") (() s0) (scope 0))
     (o1 (id "false") (() s0) (scope 0))
     (o2 (infix "+") ((s2 s2) s2) (scope 0))
     (o3 (infix "<") ((s2 s2) s0) (scope 0)))
   (vars
     (v0 "count" s2 (scope 1))
     (v1 "enabled" s0 (scope 1))))
  (automaton "Counter"
    ((actions
       (a0 internal "inc")
       (a1 output "reset"))
     (states
       (initially (apply o3 v0 (lit s2 10)))
       (v0 (lit s2 0))
       (v1 o0))
     (transitions
       (t0 () a0
         (pre (apply o3 v0 (lit s2 10)))
         (eff ((assign v0 (apply o2 v0 (lit s2 1))))))
       (t1 (case 2) a1
         (pre v1)
         (eff ((assign v0 (lit s2 0))
               (assign v1 o1)))))))
  (invariant "small" "Counter" (apply o3 v0 (lit s2 11))))
