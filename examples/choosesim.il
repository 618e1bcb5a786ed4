(tioa
  ((sorts
     (s0 "Bool" () (scope 0))
     (s3 "Int" () lit (scope 0))
     (s4 "ExactStates" () (scope 0))
     (s5 "LooseStates" () (scope 0)))
   (constructors)
   (ops
     (o2 (infix "=") ((s3 s3) s0) (scope 0))
     (o3 (infix ">") ((s3 s3) s0) (scope 0))
     (o4 (infix "+") ((s3 s3) s3) (scope 0))
     (o6 (select "x") ((s4) s3) (scope 0))
     (o8 (select "y") ((s5) s3) (scope 0)))
   (vars
     (v0 "Exact" s4 (scope 1))
     (v1 "Loose" s5 (scope 1))
     (v2 "x" s3 (scope 1))
     (v3 "y" s3 (scope 1))
     (v4 "n" s3 (scope 1))
     (v5 "m" s3 (scope 1))
     (v6 "steps" s3 (scope 1))))
  (automaton "Exact"
    ((actions (a0 input "inc"))
     (states (v2 (lit s3 5)))
     (transitions (t0 () a0 (eff ((assign v2 (apply o4 v2 (lit s3 1)))))))))
  (automaton "Loose"
    ((actions (a0 input "inc"))
     (states (v3 (choose (v5 (apply o2 v5 v5)))))
     (transitions (t1 () a0 (eff ((assign v3 (choose (v4 (apply o3 v4 v3))))))))))
  (sim forward "Exact" "Loose"
    (apply o2 (apply o6 v0) (apply o8 v1))
    (proof (states (v6 (lit s3 0))) ((v5 (apply o6 v0)))
      ((sim_trans_entry t0 (formals)
         ((sim_fire t1 (using (v4 (apply o4 v6 (lit s3 6))))) (assign v6 (apply o4 v6 (lit s3 1)))))))))
